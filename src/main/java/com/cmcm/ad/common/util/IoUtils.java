/*
 * Stream helpers: quiet close methods for Closeable, ZipFile and Cursor that ignore null and
 * swallow any close exception, and copy loops that read until end of stream. copyLong counts
 * bytes, copyInt narrows that count, and readBytes collects a whole stream in memory through
 * copyInt. None of these methods close the streams they are given.
 */
package com.cmcm.ad.common.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

public class IoUtils {
    private static final int BUFFER_SIZE = 32768;

    public static void closeQuietly(Closeable file) {
        if (file != null) {
            try {
                file.close();
            } catch (Exception e) {}
        }
    }

    public static void closeZipFile(ZipFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (Exception e) {}
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Copies in 32 KB chunks and does not count bytes, unlike copyLong's 4 KB loop.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            int read = in.read(buffer, 0, buffer.length);
            if (read == -1) {
                return;
            }
            out.write(buffer, 0, read);
        }
    }

    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        copyInt(is, result);
        return result.toByteArray();
    }

    public static int copyInt(InputStream in, OutputStream out) throws IOException {
        long count = copyLong(in, out);
        // A count above Integer.MAX_VALUE, for example a 3 GB stream, yields -1 even though every
        // byte was written.
        return count > 2147483647L ? -1 : (int) count;
    }

    public static long copyLong(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        while (true) {
            int n = in.read(buffer);
            if (-1 == n) {
                return count;
            }
            out.write(buffer, 0, n);
            count += (long) n;
        }
    }
}
