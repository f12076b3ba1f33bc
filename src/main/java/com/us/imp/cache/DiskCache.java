package com.us.imp.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded file cache in one directory: each key is stored as the file "KEY.0" (the path
 * VastVideoCache.getCachePath hands out). An edit writes "KEY.0.tmp" and commit() moves it in
 * place; reading an entry marks it recently used, and when the entries outgrow the maximum size
 * the least recently used are deleted.
 */
public final class DiskCache {
    private final File directory;
    private long maxSize = Long.MAX_VALUE;

    private DiskCache(File directory) {
        this.directory = directory;
    }

    public static DiskCache open(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskCache(directory);
    }

    public File getDirectory() {
        return directory;
    }

    private File entryFile(String key) {
        return new File(directory, key + ".0");
    }

    private File[] entries() {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".0"));
        return files == null ? new File[0] : files;
    }

    /** Bytes held by committed entries. */
    public synchronized long size() {
        long total = 0;
        for (File f : entries()) {
            total += f.length();
        }
        return total;
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        trimToSize();
    }

    public synchronized void flush() throws IOException {
        trimToSize();
    }

    private void trimToSize() {
        File[] files = entries();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            long len = f.length();
            if (f.delete()) {
                total -= len;
            }
        }
    }

    public synchronized boolean remove(String key) throws IOException {
        File f = entryFile(key);
        return f.exists() && f.delete();
    }

    /** The entry, or null when the key is not stored. */
    public synchronized Snapshot get(String key) throws IOException {
        File f = entryFile(key);
        if (!f.isFile()) {
            return null;
        }
        f.setLastModified(System.currentTimeMillis());
        return new Snapshot(new FileInputStream(f));
    }

    public synchronized Editor edit(String key) throws IOException {
        return new Editor(entryFile(key));
    }

    public static final class Snapshot {
        private final InputStream inputStream;

        Snapshot(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public void close() {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public final class Editor {
        private final File target;
        private final File temp;

        Editor(File target) {
            this.target = target;
            this.temp = new File(target.getPath() + ".tmp");
        }

        public OutputStream newOutputStream() throws IOException {
            return new FileOutputStream(temp);
        }

        public void commit() throws IOException {
            synchronized (DiskCache.this) {
                if (target.exists() && !target.delete()) {
                    throw new IOException("cannot replace " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot commit " + target);
                }
                target.setLastModified(System.currentTimeMillis());
                trimToSize();
            }
        }

        public void abort() throws IOException {
            if (temp.exists() && !temp.delete()) {
                throw new IOException("cannot abort " + temp);
            }
        }
    }
}
