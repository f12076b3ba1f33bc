/*
 * Writes and reads small cache files. writeFile replaces a file under the storage directory while
 * it holds a non-blocking file lock, and readFile loads a whole file into memory.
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

/**
 *         文件读写相关操作类
 */
public class FileHelper {

  private Context context = null;
  public static final int BUFFER_SIZE = 1024;

  public FileHelper(Context ctx) {
    context = ctx;
  }

  /**
   * @return true on success, false otherwise.
   */
   public boolean writeFile(String subDir, String name, byte[] raw) throws IOException {
    // When the storage directory is empty, nothing is opened or written and false is returned.
    boolean ret = false;
    String storageDirectory = StorageDirectory.getDirectory(context);
    if (!TextUtils.isEmpty(storageDirectory)) {
      File file = new File(storageDirectory + File.separatorChar + subDir, name);
      FileOutputStream fos = new FileOutputStream(file, true);
      FileLock fLock = null;
      try {
        // tryLock returns null while another holder has the lock; then nothing is written and
        // false is returned. The file is emptied only once the lock is held.
        fLock = fos.getChannel().tryLock();
        if (fLock != null) {
          fos.getChannel().truncate(0);
          fos.write(raw);
          ret = true;
        }
      } catch (Throwable e) {
        // Any failure, including one from tryLock or write, returns false. The finally block still
        // releases the lock and closes the stream.
        return ret;
      } finally {
        if (fLock != null) {
          fLock.release();
        }
        if (fos != null) {
          fos.close();
        }
      }
    }
    return ret;
  }

   public static byte[] readFile(File file) throws IOException {
    byte[] resultBuf = null;
    FileInputStream input = new FileInputStream(file);
    try {
      // available() only sizes the read buffer, capped at BUFFER_SIZE; a 5000-byte file is read in
      // 1024-byte chunks. An empty file returns null rather than an empty array.
      int bufLen = input.available();
      bufLen = bufLen > BUFFER_SIZE ? BUFFER_SIZE : bufLen;
      if (bufLen <= 0) {
        return resultBuf;
      }
      byte[] tempBuf = new byte[bufLen];
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      int num;
      // The loop reads until end of stream, so a file larger than one buffer is still read
      // completely.
      while ((num = input.read(tempBuf)) != -1) {
        bos.write(tempBuf, 0, num);
      }
      resultBuf = bos.toByteArray();
      return resultBuf;
    }  finally {
      if (input != null) {
        input.close();
      }
    }
  }
}
