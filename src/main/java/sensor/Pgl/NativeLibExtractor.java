/*
 * Copies a named native library out of the app's installed APKs into a destination file.
 * extractLib asks findNativeLib for the first matching entry across the base APK and any split
 * APKs, trying each ABI in order. It then streams the entry to the file, checks the byte count
 * against the file length and marks the file readable and executable, with up to five attempts.
 * When no APK holds the library, listLibNames collects the ABI folders that do contain a file of
 * that name for the LibraryNotFoundException. The open ZipFile is carried inside ZipLibEntry and
 * closed in extractLib's finally block.
 */
package sensor.Pgl;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibExtractor implements LibraryLoader.LibraryInstaller {

    /**
     * Ignores IOException on close, so cleanup in finally blocks cannot replace the outcome the
     * method was about to report.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Returns the first entry found and leaves its ZipFile open for the caller; APKs without a
     * match are closed.
     */
    private static NativeLibExtractor.ZipLibEntry findNativeLib(Context context, String[] abiList, String libName, LibraryLoaderLogger the) {
        ApplicationInfo ai = context.getApplicationInfo();
        String[] splitPaths = ai.splitSourceDirs;
        String[] paths;
        // The base APK is searched first, then the splits in their listed order; for example, two
        // splits give the paths {sourceDir, split0, split1}.
        if (splitPaths != null && splitPaths.length != 0) {
            paths = new String[splitPaths.length + 1];
            paths[0] = ai.sourceDir;
            System.arraycopy(splitPaths, 0, paths, 1, splitPaths.length);
        } else {
            paths = new String[]{ai.sourceDir};
        }

        int len = paths.length;

        int a;
        for (a = 0; a < len; a++) {
            String apkPath = paths[a];
            ZipLibEntry entry = null;
            ZipFile zipFile = null;
            int b = 0;

            // Opening the APK is retried up to five times.
            while (b++ < 5) {
                try {
                    // Mode 1 is ZipFile.OPEN_READ. If all five tries fail, zipFile stays null and
                    // this APK is skipped.
                    zipFile = new ZipFile(new File(apkPath), 1);
                    break;
                } catch (IOException ignored) {
                }
            }

            if (zipFile != null) {
                b = 0;

                // The label lets a match break out of both loops at once; without a match, the
                // full ABI scan runs five times.
                label_1:
                while (b++ < 5) {
                    int len_t = abiList.length;

                    for (int i = 0; i < len_t; ++i) {
                        String abi_t = abiList[i];
                        // Entry names have the form lib/<abi>/<libName>, for example
                        // lib/arm64-v8a/libfoo.so. File.separatorChar is '/' on Android, which
                        // matches the separator used in zip entry names.
                        String name = "lib" + File.separatorChar + abi_t + File.separatorChar + libName;
                        // getClass only dereferences the logger, and the formatted message is
                        // discarded.
                        the.getClass();
                        String.format(Locale.US, "Looking for %s in APK %s...", name, apkPath);
                        ZipEntry entry_t = zipFile.getEntry(name);
                        if (entry_t != null) {
                            entry = new ZipLibEntry(zipFile, entry_t);
                            break label_1;
                        }
                    }
                }

                // Only an archive without a match is closed here; a matching one must stay open
                // for extraction.
                if (entry == null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignore) {
                    }
                }
            }

            if (entry != null) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Collects, for the error report, the names of ABI folders under lib/ that contain libName in
     * any APK. For example, the entries lib/x86/libfoo.so and lib/armeabi-v7a/libfoo.so give {x86,
     * armeabi-v7a}.
     */
    private static String[] listLibNames(Context context, String libName) {
        // Group 1 captures a single path segment that contains no separator, so deeper folders do
        // not match.
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^" + File.separatorChar + "]*)" + File.separatorChar + libName);
        HashSet libNames = new HashSet();
        ApplicationInfo ai = context.getApplicationInfo();
        String[] splitPaths = ai.splitSourceDirs;
        String[] apkPaths;
        if (splitPaths != null && splitPaths.length != 0) {
            apkPaths = new String[splitPaths.length + 1];
            apkPaths[0] = ai.sourceDir;
            System.arraycopy(splitPaths, 0, apkPaths, 1, splitPaths.length);
        } else {
            apkPaths = new String[]{ai.sourceDir};
        }

        int len = apkPaths.length;
        ZipFile zipFile = null;

        int a;

        for (a = 0; a < len; ++a) {
            String apkPath = apkPaths[a];
            try {
                // An APK that fails to open is skipped.
                zipFile = new ZipFile(new File(apkPath), 1);
            } catch (IOException ignored) {
                continue;
            }

            Enumeration iterator = zipFile.entries();

            while (iterator.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) iterator.nextElement();
                Matcher m = pattern.matcher(entry.getName());
                if (m.matches()) {
                    libNames.add(m.group(1));
                }
            }
        }

        // Closes the archive still held in the variable after the loop, which is the last one
        // opened.
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignore) {
            }
        }

        // The order comes from the HashSet, not from APK or ABI order.
        return (String[]) libNames.toArray(new String[libNames.size()]);
    }

    @Override
    public final void extractLib(Context context, String[] abiList, String libName, File destinationFile, LibraryLoaderLogger the) {
        NativeLibExtractor.ZipLibEntry zipLibEntry = null;
        try {
            zipLibEntry = findNativeLib(context, abiList, libName, the);
            int numAttempts;
            if (zipLibEntry != null) {
                numAttempts = 0;

                // Extraction is retried up to five times.
                while (true) {
                    // numAttempts counts every try, including those ended by continue, so at most
                    // five copies are made.
                    if (numAttempts++ < 5) {
                        long size = 0L;

                        try {
                            Object[] object = (new Object[]{libName});
                            the.getClass();
                            String.format(Locale.US, "Found %s! Extracting...", object);
                            // If the file does not exist and cannot be created, the attempt counts
                            // as a failure.
                            if (!destinationFile.exists() && !destinationFile.createNewFile()) {
                                continue;
                            } else {
                                InputStream inputStream = null;
                                FileOutputStream out = null;
                                try {
                                    inputStream = zipLibEntry.zipFile.getInputStream(zipLibEntry.entry);
                                    // FileOutputStream truncates any existing content, so an
                                    // earlier partial copy is overwritten.
                                    out = new FileOutputStream(destinationFile);
                                    byte[] buffer = new byte[4096];
                                    int count;
                                    while ((count = inputStream.read(buffer)) != -1) {
                                        out.write(buffer, 0, count);
                                        size += count;
                                    }
                                    out.flush();
                                    // sync forces the data to storage before the length check
                                    // reads the file size.
                                    out.getFD().sync();
                                    long packed = destinationFile.length();
                                    // If the bytes written differ from the file length, the write
                                    // was partial and another attempt follows; for example, 40960
                                    // bytes copied must read back as 40960.
                                    if (size != packed) {
                                        continue;
                                    }
                                } catch (IOException e) {
                                    // Read and write errors also use up an attempt, and the
                                    // finally block closes both streams before the loop continues.
                                    continue;
                                } finally {
                                    NativeLibExtractor.closeQuietly(inputStream);
                                    NativeLibExtractor.closeQuietly(out);
                                }

                                // The file becomes readable and executable for all users, and
                                // writable for the owner only, because setWritable(true) sets
                                // ownerOnly to true.
                                destinationFile.setReadable(true, false);
                                destinationFile.setExecutable(true, false);
                                destinationFile.setWritable(true);
                                break;
                            }
                        } catch (IOException e2) {
                            continue;
                        }
                    }

                    // Reached when all five attempts have failed; the method then returns
                    // normally.
                    the.getClass();
                    break;
                }
            } else {
                String[] array;

                try {
                    // If listing itself fails, the exception's text becomes the only element
                    // passed as the found names.
                    array = listLibNames(context, libName);
                } catch (Exception e3) {
                    array = new String[]{e3.toString()};
                }
                // Thrown while zipLibEntry is null, so the finally block has nothing to close.
                throw new LibraryNotFoundException(libName, abiList, array);
            }
        } finally {
            // Closes the APK that findNativeLib left open, whether extraction succeeded, failed or
            // threw.
            if (zipLibEntry != null) {
                try {
                    ZipFile zipFile = zipLibEntry.zipFile;
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Pairs a matching entry with the open archive it must be read from; the archive stays open
     * until extractLib closes it.
     */
    private static final class ZipLibEntry {
        public ZipFile zipFile;
        public ZipEntry entry;

        public ZipLibEntry(ZipFile zipFile, ZipEntry entry) {
            this.zipFile = zipFile;
            this.entry = entry;
        }
    }
}
