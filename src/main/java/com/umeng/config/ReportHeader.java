/*
 * Process-wide singleton that turns a configuration string into two cached strings: a short prefix
 * and a header carrying device build details. getInstance stores the application Context, which
 * buildHeader uses for the lock file and for error reporting. Call init before getPrefix or
 * getHeader, or they return null. Each builder catches any Throwable, reports it and keeps the
 * previous value.
 */
package com.umeng.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import com.umeng.common.location.trace.ErrorReporter;
import com.umeng.common.file.LockHelper;
import com.umeng.common.general.logging.BackgroundExecutor;

public class ReportHeader {
    /**
     * Set only by the first getInstance call that passes a non-null Context; later contexts are
     * ignored.
     */
    private static Context appContext = null;
    private String header = null;
    private String prefix = null;

    private static class InstanceHolder {
        private static final ReportHeader INSTANCE = new ReportHeader();
    }

    public static ReportHeader getInstance(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return InstanceHolder.INSTANCE;
    }

    private ReportHeader() {
    }

    public boolean isTypeA(String source) {
        if (!TextUtils.isEmpty(source)) {
            return source.startsWith("a");
        }
        return false;
    }

    public boolean isTypeT(String source) {
        if (!TextUtils.isEmpty(source)) {
            return source.startsWith("t");
        }
        return false;
    }

    public void init(String str) {
        // Only the text before the first underscore is used; with no underscore, substring throws
        // outside both try blocks.
        String content = str.substring(0, str.indexOf('_'));
        buildPrefix(content);
        buildHeader(content);
    }

    private void buildHeader(String source) {
        try {
            // "&=" and "&&" become spaces and "==" becomes a slash, so "ab&=cd==1" becomes "ab
            // cd/1".
            source = source.replaceAll("&=", " ");
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(source.replaceAll("&&", " ").replaceAll("==", "/"));
            strBuilder.append("/");
            strBuilder.append("Android");
            strBuilder.append("/");
            strBuilder.append(Build.DISPLAY);
            strBuilder.append("/");
            strBuilder.append(Build.MODEL);
            strBuilder.append("/");
            strBuilder.append(Build.VERSION.RELEASE);
            strBuilder.append(" ");
            strBuilder.append(BackgroundExecutor.getLockInfo(LockHelper.getLockFile(appContext)));
            this.header = strBuilder.toString();
        } catch (Throwable e) {
            ErrorReporter.report(appContext, e);
        }
    }

    private void buildPrefix(String source) {
        try {
            // Only text before the first "&&" counts; each "&="-piece adds its first two
            // characters minus a trailing "=", so "ab=x&=c=y" gives "ut/abc".
            source = source.split("&&")[0];
            if (!TextUtils.isEmpty(source)) {
                String[] strSplit = source.split("&=");
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append("ut").append("/");
                for (String content : strSplit) {
                    if (!TextUtils.isEmpty(content)) {
                        // A one-character piece makes substring throw; the catch reports it and
                        // leaves prefix unchanged.
                        String curKey = content.substring(0, 2);
                        if (curKey.endsWith("=")) {
                            curKey = curKey.replace("=", "");
                        }
                        strBuilder.append(curKey);
                    }
                }
                this.prefix = strBuilder.toString();
            }
        } catch (Throwable e) {
            ErrorReporter.report(appContext, e);
        }
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getHeader() {
        return this.header;
    }
}
