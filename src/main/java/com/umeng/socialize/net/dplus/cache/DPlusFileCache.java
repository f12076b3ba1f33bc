/*
 * Keeps a cache of JSON records as comma-separated text in the app's private files directory.
 * appendCache reads the current text with readFromFile and then rewrites the whole file through
 * writeToFile, because each write replaces the file rather than adding to it. Files are checked by
 * their File path but opened by name alone through the app context, so the cache file should live
 * in that directory. Read and write failures are logged and become an empty string or false
 * instead of exceptions.
 */
package com.umeng.socialize.net.dplus.cache;

import android.text.TextUtils;

import com.umeng.socialize.utils.AppContext;
import com.umeng.socialize.utils.ContextInitializer;
import com.umeng.socialize.utils.ErrorCode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装了缓存的一系列操作
 * 
 */
public class DPlusFileCache {

  /**
   * Example: existing text {"a":1} plus {"b":2} writes {"a":1},{"b":2}. When the existing text is
   * empty, it writes only if the private file of that name has zero length; otherwise it returns
   * false and leaves the file unchanged.
   */
  public static boolean appendCache(JSONObject j, File cacheFile) throws JSONException,
      IOException {
    boolean ret = false;
    if (cacheFile.exists()) {
      String existing = readFromFile(cacheFile);
      if (existing.length() > 0
          || AppContext.getContext().getFileStreamPath(cacheFile.getName()).length() == 0) {
        ret = writeToFile(existing + "," + j, cacheFile);
      }
    } else {
      // The file is created at the given path, while writeToFile opens it by name; an IOException
      // from this call reaches the caller.
      cacheFile.createNewFile();
      ret = writeToFile(j.toString(), cacheFile);
    }
    return ret;
  }

  /**
   * Returns content.share when both exist, an empty object when json or content is missing, and
   * null when content holds no object under "share".
   */
  private static JSONObject getShareObject(JSONObject json) {
    if (json != null) {
      JSONObject content = json.optJSONObject("content");
      if (content != null) {
        return content.optJSONObject("share");
      }
    }
    return new JSONObject();
  }

  /**
   * dplus字符串写入文件
   * 
   * @param dpluspost 要写入的字符串
   * @param f 目标文件，按文件名在应用私有目录中打开
   * @return 写入成功返回true
   */
  private static boolean writeToFile(String dpluspost, File f) {
    boolean state = false;
    BufferedWriter writer = null;
    try {
      FileOutputStream outputStream = null;
      // Mode 0 is private mode, which truncates the file, so callers wanting to append must pass
      // the full text.
      outputStream = AppContext.getContext().openFileOutput(f.getName(), 0);
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
      writer = new BufferedWriter(outputStreamWriter);
      writer.write(dpluspost);
      state = true;
    } catch (Exception e) {
      ContextInitializer.logException(ErrorCode.FileError.IO, e);
    } finally {
      try {
        // Closing the writer flushes the buffered text and closes the underlying stream.
        if (writer != null)
          writer.close();
      } catch (Exception e) {
        ContextInitializer.logException(ErrorCode.FileError.CLOSE, e);
      }
    }
    return state;
  }

  /**
   * 从文件里读取内容
   * 
   * @param f 源文件，按文件名在应用私有目录中打开
   * @return 文件内容，文件不存在或读取失败时返回空字符串
   */
  public static String readFromFile(File f) {
    if (f.exists()) {

      BufferedReader reader = null;
      String content = "";
      try {
        StringBuilder builder = new StringBuilder();
        FileInputStream inputStream = null;
        inputStream = AppContext.getContext().openFileInput(f.getName());
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        reader = new BufferedReader(inputStreamReader);

        String temp = null;
        // readLine drops line breaks, so multi-line content comes back joined with no separator.
        while ((temp = reader.readLine()) != null)
          builder.append(temp);
        content = builder.toString();
      } catch (Exception e) {
        ContextInitializer.logException(ErrorCode.FileError.IO, e);
        return "";
      } finally {
        try {
          if (reader != null)
            reader.close();
        } catch (Exception e) {
          ContextInitializer.logException(ErrorCode.FileError.IO, e);
        }
      }
      return content;
    }
    return "";
  }

  /**
   * 删除文件或者文件夹
   * 
   * @param f 要删除的文件
   * @return 删除成功返回true
   */
  public static boolean deleteFile(File f) {
    return f.delete();
  }

  /**
   * 得到应用files下一个子文件夹
   * 
   * @param subDir 指定文件夹的名称
   * @return 返回指定文件夹
   */
  public static File getFilesSubDir(String subDir) {
    if (AppContext.getContext() != null) {
      String package_name = AppContext.getContext().getPackageName();
      if (!TextUtils.isEmpty(package_name)) {
        // Example: subDir "x" for package p gives /data/data/p/files/x.
        String path = File.separator + "data" + File.separator + "data" + File.separator
            + package_name + File.separator + "files" + File.separator + subDir;
        if (!TextUtils.isEmpty(path)) {
          File f = new File(path);
          // Returns null when there is no context, the package name is empty, or the directory
          // cannot be created.
          if (f.exists() || f.mkdirs()) {
            return f;
          }
        }
      }
    }
    return null;
  }

  /**
   * Fixed name used for the cache file.
   */
  public static String getCacheName() {
    return "dpluscache";
  }
}
