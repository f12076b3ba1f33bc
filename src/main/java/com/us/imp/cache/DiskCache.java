// generated-skeleton
package com.us.imp.cache;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public interface DiskCache {
    public default long size() { return 0; }
    public default void setMaxSize(long a0) { }
    public default Object getDirectory() { return null; }
    public default void flush() { }
    public default int remove(String a0) { return 0; }
    public default com.us.imp.cache.DiskCache.Snapshot get(String a0) { return null; }
    public default com.us.imp.cache.DiskCache.Editor edit(String a0) { return null; }
    public default boolean isWithinLimit(String a0) { return false; }
    public static DiskCache open(java.io.File a0) { return null; }
    public static class Snapshot {
        private java.io.InputStream inputStream;
        public java.io.InputStream getInputStream() { return inputStream; }
        public void close() { }
    }
    public static class Editor {
        public java.io.OutputStream newOutputStream() { return null; }
        public void commit() { }
        public void abort() { }
    }
}
