/*
 * Opens a file for reading and writing and places the write position at a chosen offset. Missing
 * parent directories and the file itself are created first, and later writes land at that position
 * in sequence.
 */
package com.amap.api.mapcore.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes bytes to a file opened for random access, starting at a given offset.
 */
class RandomAccessWriter {
    RandomAccessFile file;

    public RandomAccessWriter() throws IOException{
        this("", 0);
    }

    /**
     * If creating the file fails, the error is logged rather than thrown. RandomAccessFile in "rw"
     * mode then tries to create the file itself.
     */
    public RandomAccessWriter(String path, long offset) throws IOException{
        File f = new File(path);
        if (!f.exists()) {
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                if (!f.exists()) {
                    f.createNewFile();
                }
            } catch (IOException e) {
                ExceptionLogger.logException(e, "FileAccessI", "create");
                e.printStackTrace();
            }
        }

        file = new RandomAccessFile(path, "rw");
        file.seek(offset);
    }

    /**
     * Because this is synchronized, whole arrays from different threads never interleave. It
     * returns the full array length.
     */
    public synchronized int write(byte[] text) throws IOException{
        file.write(text);
        return text.length;
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
            file = null;
        }
    }
}
