/*
 * Turns the AARs under target/aar-files into class files, a compiled resource package and
 * per-library R sources, in one pass through main. Unpacking leaves a marker per AAR, so only new
 * or newer AARs are extracted again. Any such extraction, or any input newer than
 * target/aapt/.stamp, reruns everything after it from scratch. copyFiltered copies each library's
 * res/ into target/aapt/libres and counts its rewrites in the shared filtered map, then aapt links
 * those copies with the app's res into R.txt. The ids in that R.txt fill both the library R
 * classes, whose field lists come from each library's own R.txt, and the check of the app's
 * R.java.
 */
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android build steps that Maven has no plugin for; run by maven-antrun-plugin in generate-sources
 * as a JDK single-file program (java scripts/AndroidResources.java ...), after
 * maven-dependency-plugin copied every AAR of the test class path to target/aar-files/.
 *
 *  1. unpack each AAR to target/aars/NAME/ and its classes.jar + libs/*.jar into target/classes
 *  2. copy the AARs' res/ dirs (and the stand-in SDKs' in stubs/sdk-res/), dropping attributes aapt v1 (Android 10) does not know (android:lStar)
 *  3. aapt package: app res + library res as overlays -> target/aapt/resources.ap_ and R.txt
 *  4. R.java for every library package (its own symbols, final ids from R.txt; non-final like AGP's)
 *  5. check the app's hand-written R.java against R.txt (ids must be pinned by res/values/public.xml)
 *  6. com/android/tools/test_config.properties for Robolectric
 *
 * args: basedir androidAllJar
 */
public class AndroidResources {
  /**
   * Passed to aapt with -I as the platform resource table to link against; androidAllJar is read
   * only for the ids of attributes removed from the copies.
   */
  static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
  /** android: attributes newer than API 29; aapt v1 rejects them. */
  static final List<String> NEW_ANDROID_ATTRS = List.of("lStar");

  public static void main(String[] args) throws Exception {
    long t0 = System.currentTimeMillis();
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path androidAll = Paths.get(args[1]);
    Path target = base.resolve("target");
    Path aarFiles = target.resolve("aar-files"), aars = target.resolve("aars");
    Path classes = target.resolve("classes"), out = target.resolve("aapt");
    Path gen = target.resolve("generated-sources/aapt");
    Path cfg = target.resolve("generated-test-resources/aapt/com/android/tools/test_config.properties");
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    Path stubRes = base.resolve("stubs/sdk-res");
    // First package="..." value in the app manifest; it locates the app's R.java and keeps a
    // library with the same package out of the resource and R steps.
    String appPkg = attr(Files.readString(manifest), "package");

    // 1. unpack AARs (skipped when up to date)
    List<Path> aarList;
    // Sorted so that the unpacking order, the order of -S overlays and libDirs stay the same on
    // every run; if target/aar-files is absent, Files.list throws.
    try (Stream<Path> s = Files.list(aarFiles)) { aarList = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    boolean changed = false;
    for (Path aar : aarList) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = aars.resolve(name), done = dir.resolve(".unpacked"), classesDone = classes.resolve("META-INF/aar/" + name);
      // Skipped only when both markers exist and .unpacked is no older than the AAR; the second
      // marker lives in target/classes, so cleaning that directory alone forces the jars to be
      // extracted again.
      if (Files.exists(done) && Files.exists(classesDone) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0) continue;
      changed = true;
      unzip(aar, dir, null);
      // All jars land in one tree, so a class found in several jars ends up as the copy from the
      // last jar extracted; each jar's MANIFEST.MF is left out.
      for (Path jar : jarsOf(dir)) unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF"));
      // Markers are written only after extraction ends, so an interrupted unpack is redone on the
      // next run.
      Files.createDirectories(classesDone.getParent()); Files.writeString(classesDone, "");
      Files.writeString(done, "");
    }

    // inputs of the resource step
    Path stamp = out.resolve(".stamp");
    // The rest is skipped only when no AAR was extracted in this run, the config file exists, and
    // nothing under the app's res, manifest, assets, stub resources or scripts is newer than the
    // stamp.
    if (!changed && Files.exists(stamp) && Files.exists(cfg)
        && newest(appRes, manifest, assets, stubRes, base.resolve("scripts")) <= Files.getLastModifiedTime(stamp).toMillis()) {
      System.out.println("[android] resources up to date");
      return;
    }
    // Old output is wiped so that filtered copies and R.java files of removed libraries do not
    // linger.
    deleteTree(out); deleteTree(gen);
    Files.createDirectories(out.resolve("libres")); Files.createDirectories(gen);

    // 2. library res dirs, packages, symbol lists
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", FRAMEWORK, "-S", appRes.toString()));
    // Sorted collections keep the generated R classes in a fixed order; two directories with the
    // same package share one symbol set.
    Map<String, Set<String>> libSymbols = new TreeMap<>(); // package -> "type name"
    Map<String, Integer> filtered = new TreeMap<>();
    List<Path> libDirs = new ArrayList<>();
    for (Path aar : aarList) libDirs.add(aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", "")));
    if (Files.isDirectory(stubRes)) try (Stream<Path> s = Files.list(stubRes)) { s.sorted().forEach(libDirs::add); }  // stand-in SDK resources, laid out like unpacked AARs
    for (Path dir : libDirs) {
      String name = dir.getFileName().toString();
      Path man = dir.resolve("AndroidManifest.xml");
      if (!Files.exists(man)) continue;
      String pkg = attr(Files.readString(man), "package");
      // A library with no package attribute, or with the app's package, is skipped entirely, its
      // res/ included.
      if (pkg == null || pkg.equals(appPkg)) continue;
      Path rtxt = dir.resolve("R.txt");
      // Without an R.txt the library's resources are still compiled, but it gets no R class.
      if (Files.exists(rtxt)) {
        Set<String> syms = libSymbols.computeIfAbsent(pkg, k -> new TreeSet<>());
        for (String line : Files.readAllLines(rtxt)) {
          // A line such as "int string title 0x7f0f0001" yields "string title"; only type and name
          // are kept, because the ids come from aapt's table later.
          String[] f = line.trim().split(" ");
          if (f.length >= 3) syms.add(f[1] + " " + f[2]);
        }
      }
      Path res = dir.resolve("res");
      if (Files.isDirectory(res) && hasFiles(res)) {
        Path copy = out.resolve("libres").resolve(name);
        copyFiltered(res, copy, filtered);
        cmd.add("-S"); cmd.add(copy.toString());
      }
    }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // aapt's own R.java goes to java-unused; the fields written below come instead from the R.txt
    // that --output-text-symbols puts into target/aapt.
    Path unusedJava = out.resolve("java-unused");
    Files.createDirectories(unusedJava);
    cmd.addAll(List.of("-F", out.resolve("resources.ap_").toString(), "-J", unusedJava.toString(),
        "--output-text-symbols", out.toString()));

    // 3. aapt
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.resolve("aapt.log").toFile()).start();
    if (p.waitFor() != 0) {
      System.err.println(Files.readString(out.resolve("aapt.log")));
      throw new RuntimeException("aapt failed: " + String.join(" ", cmd));
    }

    // 4. library R classes
    Map<String, String> values = new LinkedHashMap<>();                 // "type name" -> value text
    Map<String, List<String[]>> styleables = new LinkedHashMap<>();    // styleable -> [attr field suffix, attr id]
    int[] current = null; String currentName = null;
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {   // an array's index fields follow it
      // A limit of four parts keeps an array's brace list whole: "int[] styleable Foo {
      // 0x7f040001, 0x01010000 }" gives type styleable, name Foo and the list text.
      String[] f = line.trim().split(" ", 4);
      if (f.length < 4) continue;
      if (f[0].equals("int[]")) {
        String body = f[3].replaceAll("[{}\\s]", "");
        current = body.isEmpty() ? new int[0] : Arrays.stream(body.split(",")).mapToInt(x -> Integer.decode(x)).toArray();
        currentName = f[2];
        styleables.put(currentName, new ArrayList<>());
      } else if (f[1].equals("styleable")) {
        // An index field such as "int styleable Foo_bar 1" stores current[1] under suffix bar; a
        // field without the latest array's name as prefix is dropped.
        if (currentName != null && f[2].startsWith(currentName + "_"))
          styleables.get(currentName).add(new String[] {f[2].substring(currentName.length() + 1), Integer.toString(current[Integer.parseInt(f[3])])});
      } else {
        // Other lines keep the value text as aapt wrote it, for example values["string title"] =
        // "0x7f0f0001".
        values.put(f[1] + " " + f[2], f[3]);
      }
    }
    // restore filtered android: attributes in the styleables of libraries, with their ids from android-all
    Map<String, Integer> androidAttr = new HashMap<>();
    // With a null parent, android.R$attr is resolved from the androidAllJar alone and not from
    // this program's class path.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      Class<?> c = Class.forName("android.R$attr", false, cl);
      for (String a : NEW_ANDROID_ATTRS) androidAttr.put(a, c.getField(a).getInt(null));
    }
    // A library's R.txt can still name Foo_android_lStar after copyFiltered removed that attribute
    // from aapt's input; the entry is added back to Foo with the id from android-all, unless Foo
    // already has it or the table has no array Foo.
    for (Set<String> syms : libSymbols.values()) {
      for (String s : syms) {
        if (!s.startsWith("styleable ")) continue;
        String field = s.substring("styleable ".length());
        for (String a : NEW_ANDROID_ATTRS) {
          if (!field.endsWith("_android_" + a)) continue;
          String st = field.substring(0, field.length() - ("_android_" + a).length());
          List<String[]> fields = styleables.get(st);
          if (fields != null && fields.stream().noneMatch(x -> x[0].equals("android_" + a)))
            fields.add(new String[] {"android_" + a, Integer.toString(androidAttr.get(a))});
        }
      }
    }
    int rFiles = 0, missing = 0;
    for (Map.Entry<String, Set<String>> lib : libSymbols.entrySet()) {
      Map<String, StringBuilder> byType = new TreeMap<>();
      for (String s : lib.getValue()) {
        String type = s.substring(0, s.indexOf(' ')), name = s.substring(s.indexOf(' ') + 1);
        // The builder is created before the styleable check, so a type whose symbols are all
        // skipped still yields an empty nested class.
        StringBuilder b = byType.computeIfAbsent(type, k -> new StringBuilder());
        if (type.equals("styleable")) {
          List<String[]> fields = styleables.get(name);
          if (fields == null) continue; // an index field (Name_attr): written with its array
          List<String[]> sorted = new ArrayList<>(fields);
          // Array order and indices follow the ascending unsigned id: with bar at 0x7f040001 and
          // an android attribute x at 0x01010000 the array is { 0x1010000, 0x7f040001 },
          // Foo_android_x = 0 and Foo_bar = 1.
          sorted.sort(Comparator.comparingLong(x -> Integer.toUnsignedLong(Integer.parseInt(x[1]))));
          b.append("    public static int[] ").append(name).append(" = { ")
              .append(sorted.stream().map(x -> "0x" + Integer.toHexString(Integer.parseInt(x[1]))).collect(Collectors.joining(", "))).append(" };\n");
          for (int i = 0; i < sorted.size(); i++)
            b.append("    public static int ").append(name).append('_').append(sorted.get(i)[0]).append(" = ").append(i).append(";\n");
        } else {
          String v = values.get(s);
          if (v == null) { missing++; v = "0"; }  // named by the AAR's R.txt (often a dependency's symbol) but not compiled: keep the field
          b.append("    public static int ").append(name).append(" = ").append(v).append(";\n");
        }
      }
      // Nested classes follow alphabetical type order because byType is a TreeMap, and fields
      // inside each follow the sorted symbol set.
      StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\n/** Generated by scripts/AndroidResources.java from target/aapt/R.txt. */\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, StringBuilder> t : byType.entrySet())
        java.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n").append(t.getValue()).append("  }\n");
      java.append("}\n");
      Path file = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(file.getParent());
      Files.writeString(file, java);
      rFiles++;
    }

    // 5. the app's hand-written R.java must agree with the resource table
    Path appR = base.resolve("src/main/java").resolve(appPkg.replace('.', '/')).resolve("R.java");
    int checked = 0; List<String> bad = new ArrayList<>();
    if (Files.exists(appR)) {
      String type = null;
      for (String line : Files.readAllLines(appR)) {
        // A line declaring any class other than R starts a new type, so each field is matched to
        // the nearest nested class above it; without an app R.java the whole check is skipped.
        Matcher cm = Pattern.compile("class (\\w+)").matcher(line);
        if (cm.find() && !cm.group(1).equals("R")) { type = cm.group(1); continue; }
        // Only one-line int fields with a hex or decimal literal match, so int[] arrays and fields
        // set from expressions are not compared.
        Matcher fm = Pattern.compile("int (\\w+) = (0x[0-9a-fA-F]+|-?\\d+);").matcher(line);
        if (type != null && fm.find() && !type.equals("styleable") && !type.equals("anim")) {  // aapt v1 keeps type 01 for attr: anim ids cannot be pinned
          checked++;
          // Values are compared as numbers, so a hex id in R.java equals the same id written in
          // decimal.
          String v = values.get(type + " " + fm.group(1));
          if (v == null) bad.add(type + "/" + fm.group(1) + " missing from the resources");
          else if (Integer.decode(v).intValue() != Integer.decode(fm.group(2)).intValue())
            bad.add(type + "/" + fm.group(1) + ": R.java " + fm.group(2) + " != aapt " + v);
        }
      }
      // Thrown after the whole file is read, so every missing or differing field is listed at
      // once.
      if (!bad.isEmpty()) throw new RuntimeException("R.java and res/ disagree (pin ids in res/values/public.xml):\n  " + String.join("\n  ", bad));
    }

    // 6. Robolectric 4.18.1 (DefaultManifestFactory) reads these three keys from com/android/tools/test_config.properties;
    //    assets come from the apk (aapt -A), res from the apk too.
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + appPkg + "\n");
    // Written last, so any failure above leaves no stamp and the next run repeats the resource
    // step.
    Files.writeString(stamp, "");
    System.out.printf("[android] %d library R fields not in the table (written as 0)%n", missing);
    System.out.printf("[android] %d AARs, %d library R classes, app R.java: %d ids checked, filtered %s, %d ms%n",
        aarList.size(), rFiles, checked, filtered, System.currentTimeMillis() - t0);
  }

  static String attr(String xml, String name) {
    Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]+)\"").matcher(xml);
    return m.find() ? m.group(1) : null;
  }

  static List<Path> jarsOf(Path dir) throws IOException {
    List<Path> r = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) r.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) { s.filter(x -> x.toString().endsWith(".jar")).forEach(r::add); }
    return r;
  }

  /**
   * A null keep extracts every entry; entries whose normalized path leaves dest are skipped, later
   * files overwrite earlier ones at the same path, and Files.copy stops at the end of the current
   * entry.
   */
  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (keep != null && !keep.test(e.getName())) continue;
        Path to = dest.resolve(e.getName()).normalize();
        if (!to.startsWith(dest.normalize())) continue;
        if (e.isDirectory()) { Files.createDirectories(to); continue; }
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * Copy a library's res/ dir, rewriting what aapt v1 (Android 10) does not read:
   *  - android: attributes newer than API 29 (NEW_ANDROID_ATTRS): uses and styleable entries dropped
   *  - <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
   *  - <macro name="x">v</macro> (aapt2 only): removed, every @macro/x replaced by v
   *  - an <attr name=.../> listed twice in one <declare-styleable>: second one dropped
   */
  static void copyFiltered(Path from, Path to, Map<String, Integer> filtered) throws IOException {
    Pattern attrUse = Pattern.compile("\\s+android:(" + String.join("|", NEW_ANDROID_ATTRS) + ")=\"[^\"]*\"");
    Pattern attrDecl = Pattern.compile("\\s*<attr name=\"android:(" + String.join("|", NEW_ANDROID_ATTRS) + ")\"\\s*/>");
    Pattern idTag = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    Pattern styleable = Pattern.compile("<declare-styleable[^>]*>(.*?)</declare-styleable>", Pattern.DOTALL);
    // Matches an attr either self-closing or with an enum or flag body up to </attr>, leading
    // whitespace included; group 1 is the name used to spot duplicates.
    Pattern attrRef = Pattern.compile("\\s*<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    // Matches the start of an android: attr that carries a format, in either attribute order; the
    // replacement keeps only the name, and the rest of the tag stays.
    Pattern androidAttrFormat = Pattern.compile("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"|<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"");
    List<Path> files;
    try (Stream<Path> s = Files.walk(from)) { files = s.collect(Collectors.toList()); }
    // Macros from every values* file are gathered before any file is rewritten, so a reference
    // resolves whichever file defines it; a name defined twice keeps the last value read.
    Map<String, String> macros = new HashMap<>();
    for (Path f : files) {
      if (!f.toString().endsWith(".xml") || !f.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = macro.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path f : files) {
      Path rel = from.relativize(f);
      Matcher vq = Pattern.compile("-v(\\d+)(-|$)").matcher(rel.getName(0).toString());
      // Only the first path segment counts: values-v31 or drawable-night-v30 are skipped with all
      // their contents, values-v21 is copied.
      if (rel.getNameCount() > 0 && vq.find() && Integer.parseInt(vq.group(1)) > 29) {  // framework-res is API 29
        if (Files.isRegularFile(f)) filtered.merge("res dirs -v30 and up (files)", 1, Integer::sum);
        continue;
      }
      Path t = to.resolve(rel.toString());
      // The walk starts with from itself, whose relative path is empty, so this first creates to;
      // a directory always comes before its files.
      if (Files.isDirectory(f)) { Files.createDirectories(t); continue; }
      if (!f.toString().endsWith(".xml")) { Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING); continue; }
      String xml = Files.readString(f), x = xml;
      x = attrDecl.matcher(attrUse.matcher(x).replaceAll("")).replaceAll("");
      if (!x.equals(xml)) filtered.merge("android:" + String.join("|", NEW_ANDROID_ATTRS), 1, Integer::sum);
      String y = idTag.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
      if (!y.equals(x)) filtered.merge("<id/>", 1, Integer::sum);
      x = y;
      if (!macros.isEmpty()) {
        // Definitions are stripped from every file, then each @macro/name followed by < or " is
        // replaced by its value, for up to five rounds so that chained macros resolve; @macro/ab
        // is not hit by a macro named a.
        y = macro.matcher(x).replaceAll("");
        for (int i = 0; i < 5 && y.contains("@macro/"); i++)  // macros may refer to macros
          for (Map.Entry<String, String> e : macros.entrySet()) y = y.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
        if (!y.equals(x)) filtered.merge("<macro/>", 1, Integer::sum);
        x = y;
      }
      // For example <dimen name="w">50%p</dimen> becomes <item type="dimen" name="w"
      // format="fraction">50%p</item>; a dimen without % is left alone.
      y = x.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
      if (!y.equals(x)) filtered.merge("<dimen>N%</dimen> -> format=fraction", 1, Integer::sum);
      x = y;
      if (!f.getParent().getFileName().toString().startsWith("values")) {  // aapt2 accepts @id/x before any @+id/x
        y = x.replace("\"@id/", "\"@+id/");
        if (!y.equals(x)) filtered.merge("@id/ -> @+id/", 1, Integer::sum);
        x = y;
      }
      if (x.contains("<declare-styleable")) {
        y = androidAttrFormat.matcher(x).replaceAll(mr -> "<attr name=\"" + (mr.group(1) != null ? mr.group(1) : mr.group(2)) + "\"");
        if (!y.equals(x)) filtered.merge("format= on android: attr", 1, Integer::sum);
        x = y;
        // Rebuilds each declare-styleable body, keeping the text between attr matches and dropping
        // any attr whose name already appeared in that same styleable, with its leading
        // whitespace.
        StringBuilder sb = new StringBuilder(); Matcher sm = styleable.matcher(x); int last = 0;
        while (sm.find()) {
          sb.append(x, last, sm.start(1));
          Set<String> seen = new HashSet<>(); StringBuilder body = new StringBuilder(); Matcher am = attrRef.matcher(sm.group(1)); int l2 = 0;
          while (am.find()) {
            body.append(sm.group(1), l2, am.start());
            if (seen.add(am.group(1))) body.append(am.group()); else filtered.merge("duplicate styleable attr", 1, Integer::sum);
            l2 = am.end();
          }
          body.append(sm.group(1).substring(l2));
          sb.append(body); last = sm.end(1);
        }
        sb.append(x.substring(last)); x = sb.toString();
      }
      Files.writeString(t, x);
    }
  }

  /**
   * Newest modification time in milliseconds over all files and directories under the roots, so a
   * deleted file counts through its directory's time; missing roots are ignored, and 0 means none
   * exist.
   */
  static long newest(Path... roots) throws IOException {
    long m = 0;
    for (Path r : roots) {
      if (!Files.exists(r)) continue;
      try (Stream<Path> s = Files.walk(r)) {
        for (Path f : (Iterable<Path>) s::iterator) m = Math.max(m, Files.getLastModifiedTime(f).toMillis());
      }
    }
    return m;
  }

  /**
   * Reverse path order deletes children before their parent, so each directory is empty when it is
   * removed.
   */
  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
