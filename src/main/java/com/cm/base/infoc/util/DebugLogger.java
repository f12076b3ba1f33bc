package com.cm.base.infoc.util;

import android.util.Log;

import com.cm.base.infoc.InfocSession;
import com.cm.base.infoc.LogTags;

/**
 * infoc 调试日志，只在 debug 模式下输出
 */
public class DebugLogger {

    private static String sProductKey = null;

    public static void setProductKey(String productKey) {
        sProductKey = productKey;
    }

    public static void log(String msg) {
        if (InfocSession.isDebug()) {
            Log.d(LogTags.TAG, sProductKey == null ? msg : "[" + sProductKey + "] " + msg);
        }
    }
}
