/*
 * Stores a byte payload in a named file inside a subfolder of the app cache directory, replacing
 * old content under an exclusive file lock, and reads a whole file back into memory. Only write
 * needs the stored Context; readAll is static.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class FileStore {
    private Context context = null;

    public FileStore(Context context) {
        this.context = context;
    }

    public boolean write(String name, String fileName, byte[] data)
            throws IOException {
        boolean ret = false;

        // With an empty cache path nothing is written and false is returned; the subfolder must
        // already exist, or opening the stream throws to the caller.
        String storePath = StorageDirs.getCachePath(this.context);
        if (!TextUtils.isEmpty(storePath)) {
            File file = new File(storePath + File.separatorChar + name, fileName);
            FileOutputStream fos = new FileOutputStream(file, true);
            FileLock fileLock = null;

            try {
                // tryLock does not wait: if another process holds the lock it returns null, and
                // false is returned with the file unchanged.
                fileLock = fos.getChannel().tryLock();
                if (fileLock != null) {
                    fos.getChannel().truncate(0);
                    fos.write(data);
                    ret = true;
                }
            } catch (Throwable e) {
                return ret;
            } finally {
                if (fileLock != null) {
                    fileLock.release();
                }

                if (fos != null) {
                    fos.close();
                }
            }
        }
        return ret;
    }

    public static byte[] readAll(File file) {
        try {
            int bufferSize = 1024;
            FileInputStream fis = new FileInputStream(file);
            try {
                // available() only sizes the buffer, capped at 1024; the loop reads to end of
                // stream, so a 3000-byte file arrives as 1024, 1024 and 952 bytes.
                int dataLength = fis.available();
                byte[] data = new byte[dataLength > bufferSize ? bufferSize
                        : dataLength];
                // A file reporting zero available bytes yields null, not an empty array.
                if (data.length > 0) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int count;
                    while ((count = fis.read(data)) != -1) {
                        baos.write(data, 0, count);
                    }
                    return baos.toByteArray();
                }
            } finally {
                fis.close();
            }
        } catch (Throwable e) {
            throw FileStore.<RuntimeException>rethrow(e);
        }
        return null;
    }

    // Rethrows the original exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
