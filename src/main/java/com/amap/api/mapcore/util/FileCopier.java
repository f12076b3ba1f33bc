/*
 * Copies a single file or a whole directory tree from one location to another, reporting progress
 * to an optional listener. Directories are walked recursively, and each call takes the running
 * byte count and returns it, so percentages build up across the whole tree. File data moves in
 * 1024-byte chunks. Failures are caught and reported through the listener's error callback instead
 * of being thrown.
 */
package com.amap.api.mapcore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
    /**
     * Returns startIndex plus the bytes copied by this call and its recursive calls. A top-level
     * caller passes 0 for startIndex and the expected byte total of the whole tree for totalSize.
     */
    public long copy(File src, File target, long startIndex, long totalSize, final CopyListener listener) {
        long progress = startIndex;
        // a negative start index is reported as an error and nothing is copied
        if (startIndex < 0L) {
            if (listener != null) {
                listener.onError("", "", -1);
            }
            return 0;
        }
        String from = src.getAbsolutePath();
        String to = target.getAbsolutePath();
        try {
            if (src.isDirectory()) {
                // case 1, src is directory
                if (!target.exists()) {
                    if (!target.mkdirs()) {
                        throw new IOException("Cannot create dir " + target.getAbsolutePath());
                    }
                }
                String[] children = src.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        // Each child is placed directly under target as target/<child>.
                        progress = copy(new File(src, children[i]),
                                new File(target, children[i]), progress, totalSize, listener);
                    }
                }
            } else {
                // case 2, src is file
                // make sure the target's parent exists
                File targetParent = target.getParentFile();
                if (targetParent != null && !targetParent.exists()) {
                    if (!targetParent.mkdirs()) {
                        throw new IOException("Cannot create dir " + targetParent.getAbsolutePath());
                    }
                }
                // Reached while the running count is still zero, at the start of a copy from index 0.
                if(listener != null && progress <=0){
                    listener.onStart(from, to);
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(src);
                    // Opening a FileOutputStream truncates any existing target file, so the file
                    // is rewritten from its first byte.
                    out = new FileOutputStream(target);
                    // Copy the bits from in stream to out stream
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                        progress += len;
                        if(listener != null){
                            // With totalSize 2048, the callback reports 25.0 once progress reaches
                            // 512 bytes.
                            listener.onProgress(from, to, computeProgress(progress, totalSize));
                        }
                    }
                    out.flush();
                } finally {
                    // The nested finally closes out even when in.close() throws.
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
                // With totalSize 2048, this fires once progress reaches 2047 or more. In a tree it
                // fires for every file that finishes at or past that count.
                if(listener != null && progress >= totalSize - 1){
                    listener.onComplete(from, to);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if(listener != null){
                listener.onError(from, to, -1);
            }
        }
        return progress;
    }

    /**
     * Uses float division, so a total of 0 gives infinity or NaN rather than throwing.
     */
    private float computeProgress(long position, long total){
        return 100f * ((float)position / (float)total);
    }

    /**
     * In the shown code the err argument is always -1. For a negative start index, from and to are
     * empty strings.
     */
    public interface CopyListener {
        void onStart(final String from, final String to);
        void onProgress(final String from, final String to, float progress);
        void onError(final String from, final String to, int err);
        void onComplete(final String from, final String to);
    }
}
