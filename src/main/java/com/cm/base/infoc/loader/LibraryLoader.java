/*
 * Eager singleton that loads a native library, first through SoFileLoader's copy under files/lib/
 * and otherwise with System.loadLibrary.
 */
package com.cm.base.infoc.loader;

public class LibraryLoader {
    private static LibraryLoader INSTANCE = new LibraryLoader();

    private SoFileLoader loader = null;

    private boolean loaded = false;

    private LibraryLoader() {

    }

    public static LibraryLoader getInstance() {
        return INSTANCE;
    }

    public void loadLib(String libName) {
        boolean loadSo = false;
        // A reload happens when nothing has loaded yet, or when the copy that SoFileLoader loaded
        // has disappeared from disk.
        if (loaded == false || (loader != null && loader.isLoaded() == false)) {
            loaded = false;
            loader = new SoFileLoader(libName);
            if (!loader.loadLibrary()) {
                // If this throws, it leaves loadLib before loaded is set, so the next call tries
                // again.
                System.loadLibrary(libName);
            } else {
                loadSo = true;
            }
            loaded = true;
            loader.closeZip();

            if (!loadSo) {
                // The loader is kept only when SoFileLoader did the load, so the isLoaded check on
                // later calls applies only to that path.
                loader = null;
            }
        }
    }

}
