// Stand-in for the security module's native-library loader: only its installer interface is used.
package sensor.Pgl;

import android.content.Context;

import java.io.File;

public final class LibraryLoader {
    private LibraryLoader() {
    }

    /** Copies a native library out of the app's APKs to a file. */
    public interface LibraryInstaller {
        void extractLib(Context context, String[] abis, String libName, File destination, LibraryLoaderLogger logger);
    }
}
