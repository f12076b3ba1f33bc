/*
 * Closes a resource while ignoring null and any exception from close, so it can be called in
 * finally blocks without hiding the original outcome.
 */
package com.cmcm.cmgame.util;

import java.io.Closeable;

public class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
