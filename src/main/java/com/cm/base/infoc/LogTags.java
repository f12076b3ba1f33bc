package com.cm.base.infoc;

import android.content.Context;

import com.cm.base.infoc.core.CommonBase;
import com.cm.base.infoc.util.DebugLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 日志标签和 infoc 格式文件(.dat)的检查
 */
public class LogTags {

    public static final String TAG = "infoc_log";

    /** 表格式文件，打包在 assets 中，使用前拷贝到缓存目录 */
    public static final String FORMAT_FILE = "cmbase_infoc.dat";

    /**
     * 检查缓存目录中的格式文件，与 assets 中的不一致时重新拷贝
     */
    public static synchronized boolean checkFile(Context context) {
        if (context == null || CommonBase.getInstance() == null) {
            return false;
        }
        File target = new File(CommonBase.getInstance().getCacheDir(), FORMAT_FILE);
        try {
            InputStream in = context.getAssets().open(FORMAT_FILE);
            String assetDigest = CommonBase.getInstance().getStreamDigest(in);
            if (target.isFile() && assetDigest != null
                    && assetDigest.equals(CommonBase.getInstance().getFileDigest(target))) {
                return true;
            }
            in = context.getAssets().open(FORMAT_FILE);
            try {
                FileOutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            DebugLogger.log("checkFile fail: " + e);
            return false;
        }
    }
}
