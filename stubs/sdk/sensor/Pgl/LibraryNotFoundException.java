// Stand-in for the security module's "native library not in the APK" error.
package sensor.Pgl;

import java.util.Arrays;

public class LibraryNotFoundException extends RuntimeException {
    public LibraryNotFoundException(String libName, String[] wantedAbis, String[] foundAbis) {
        super(libName + " not found for ABIs " + Arrays.toString(wantedAbis)
                + "; the APKs hold it for " + Arrays.toString(foundAbis));
    }
}
