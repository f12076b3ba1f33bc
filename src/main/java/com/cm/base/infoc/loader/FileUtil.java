package com.cm.base.infoc.loader;

import android.content.Context;

import com.cm.base.infoc.InfocSession;

import java.io.File;

/**
 * <p>
 * 文件处理工具类.
 * <p>
 * 
 */
public class FileUtil {
    /**
     * 获取内置私有文件目录
     * @param context 上下文
     * @return 应用的私有文件目录，获取失败时返回null.
     */
    public static File getAppFilesDir(Context context) {
        File result = null;
        // A null context falls back to the session application. If that is also null, the result
        // is null.
        if (null == context) {
            context = InfocSession.getInstance().getApplication();
        }
        if (null != context) {
            // Tries three times with a 166 ms sleep after each failure, the last included, so
            // about 0.5 s worst case. Interrupts are swallowed and retrying continues.
            final int GET_COUNT = 3;
            int retry = 0;
            while (retry < GET_COUNT) {
                result = context.getFilesDir();
                if (result != null) {
                    break;
                }
                retry++;
                try {
                    Thread.sleep(1000 / 6);
                } catch (InterruptedException ex) {
                }
            }
        }
        return result;
    }

    /**
     * Appends a File.separator to a path, if one isn't already present. If
     * {@code basePath} is null or empty, then {@link File#separator} is
     * returned.
     */
    public static String appendSeparator(String basePath) {
        // Examples: "/data" becomes "/data/", "/data/" is unchanged, and null or "" becomes "/".
        if (basePath == null || basePath.length() == 0) {
            basePath = File.separator;
        } else if (basePath.charAt(basePath.length() - 1) != File.separatorChar) {
            basePath += File.separatorChar;
        }
        return basePath;
    }
}
