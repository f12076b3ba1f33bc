package com.cm.gags.common.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the video parser and caches: text in a charset, zip entries, age-based cleanup.
 */
public class FileUtils {

    private static String readAll(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    public static String readFile(String path, String charset) throws IOException {
        return readAll(new FileInputStream(path), charset);
    }

    /** The text of one entry of a zip file, or null when the zip has no such entry. */
    public static String readZipEntry(String zipPath, String entryName, String charset) throws IOException {
        ZipFile zip = new ZipFile(zipPath);
        try {
            ZipEntry entry = zip.getEntry(entryName);
            return entry == null ? null : readAll(zip.getInputStream(entry), charset);
        } finally {
            zip.close();
        }
    }

    /** Last change time (ms), or -1 when the file is missing. */
    public static long getLastModified(String path) {
        File f = new File(path);
        return f.exists() ? f.lastModified() : -1L;
    }

    public static void writeText(File file, String text, String charset) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            FileLock lock = out.getChannel().lock();
            try {
                out.write(text.getBytes(charset));
            } finally {
                lock.release();
            }
        } finally {
            out.close();
        }
    }

    /** Reads under a shared lock, so a writer in another process is not read half-way. */
    public static String readFileLocked(File file, String charset) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            FileLock lock = raf.getChannel().lock(0, Long.MAX_VALUE, true);
            try {
                byte[] data = new byte[(int) raf.length()];
                raf.readFully(data);
                return new String(data, charset);
            } finally {
                lock.release();
            }
        } finally {
            raf.close();
        }
    }

    /** Deletes the files in dir older than maxAgeMillis. */
    public static void clearOldFiles(File dir, long maxAgeMillis) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (f.isFile() && now - f.lastModified() > maxAgeMillis) {
                f.delete();
            }
        }
    }

    /** Deletes dir and everything in it. */
    public static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean writeObject(Serializable value, File file) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
