/*
 * Writes a stream to a file through a sibling temporary file that is renamed into place only after
 * a full copy. It also deletes the contents of a directory recursively.
 */
package com.cmcm.toupai.util;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class FileUtils {
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateformat = new SimpleDateFormat("\r\n\r\nyyyy-MM-dd HH:mm:ss.Z : ");

    public FileUtils() {
    }

    /**
     * Returns true only when the copy finished and the rename succeeded. The input stream is
     * closed in every case, and the .tmp file is deleted on failure.
     */
    public static boolean writeStreamToFile(InputStream stream, File file) {
        boolean result = false;
        FileOutputStream fOut = null;
        // The temp file sits in the target's directory and adds .tmp to its name, so data.bin is
        // written first as data.bin.tmp.
        File temp = new File(file.getParentFile(), file.getName() + ".tmp");

        try {
            fOut = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = stream.read(buffer)) >= 0) {
                fOut.write(buffer, 0, len);
            }

            // Closed before the rename so that every byte is written first; closing it again in
            // finally has no further effect.
            fOut.close();
            result = temp.renameTo(file);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
            }

            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }

        }

        if (!result) {
            temp.delete();
        }

        return result;
    }

    /**
     * Deletes every child of a directory and recurses into subdirectories, but does not delete the
     * directory itself. Returns true when path does not exist and false when it is an existing
     * non-directory. Otherwise it returns the result of deleting the last child, or true for an
     * empty directory.
     */
    public static boolean deleteRecursive(File path) {
        boolean ret = true;
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                int length = files.length;

                for (int i = 0; i < length; ++i) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        deleteRecursive(file);
                    }

                    // Subdirectories were emptied just above, so their own delete can succeed.
                    ret = file.delete();
                }

                return ret;
            }

            ret = false;
        }

        return ret;
    }
}
