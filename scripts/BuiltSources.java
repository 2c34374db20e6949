import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * Copies src/main/java to target/built-src, leaving out the files named in not-yet-built.txt
 * (one line each: "path/under/src/main/java: the missing names that keep it out"). Both compilers read
 * target/built-src. Run by maven-antrun-plugin in generate-sources. args: basedir
 */
public class BuiltSources {
  public static void main(String[] args) throws IOException {
    Path base = Paths.get(args[0]).toAbsolutePath();
    Path src = base.resolve("src/main/java"), out = base.resolve("target/built-src");
    Set<String> left = new HashSet<>();
    for (String line : Files.readAllLines(base.resolve("not-yet-built.txt"))) {
      if (line.isBlank() || line.startsWith("#")) continue;
      String file = line.split(":", 2)[0].trim();
      if (!Files.exists(src.resolve(file))) throw new IllegalStateException("not-yet-built.txt names a missing file: " + file);
      left.add(file);
    }
    if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
    int copied = 0;
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(p).toString().replace('\\', '/');
        if (left.contains(rel)) continue;
        Path to = out.resolve(rel);
        Files.createDirectories(to.getParent());
        Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
        copied++;
      }
    }
    System.out.printf("[sources] %d files built, %d not yet (not-yet-built.txt)%n", copied, left.size());
  }
}
