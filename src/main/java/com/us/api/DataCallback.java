/*
 * Receives loaded data either as a String or as an InputStream.
 */
package com.us.api;

import java.io.InputStream;

public interface DataCallback {
    public void onStringLoaded(String data);

    public void onStreamLoaded(InputStream is);
}
