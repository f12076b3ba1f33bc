/*
 * Lazily created singleton that keeps the SDK's stored state as key-value preferences. Each get
 * and put checks InfocSession's async-update flag. When it is set, the call goes to ProcessPrefs.
 * Otherwise it goes to a multi-process SharedPreferences file named after the package. The
 * SharedPreferences object is opened only in the constructor, so the flag must not change after
 * the first getInstance call; the local path depends on that field.
 */
package com.cm.base.infoc.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.base.infoc.InfocSession;
import com.cm.base.infoc.prefs.ProcessPrefs;

/**
 * <p>
 * 配置管理器，业务数据保存及读取.
 * <p>
 * 
 */
public class InfocPrefs {
    private static Context appContext = null;

    private static InfocPrefs instance;

    private SharedPreferences prefs = null;

    private InfocPrefs() {
        // InfocSession must already hold the Application before the first getInstance, because the
        // constructor calls methods on it.
        appContext = InfocSession.getInstance().getApplication();
        if (useRemotePrefs()) {
            ProcessPrefs.init(appContext);
        } else {
            // No separator is added: package com.example gives the file name
            // "com.exampleinfoc_sdk_preferences".
            String prefName = appContext.getPackageName()
                    + "infoc_sdk_preferences";
            prefs = appContext.getSharedPreferences(prefName,
                    Context.MODE_MULTI_PROCESS);
        }
    }

    private boolean useRemotePrefs() {
        return InfocSession.getInstance().isAsyncUpdate();
    }

    public static InfocPrefs getInstance() {
        if (instance == null) {
            instance = new InfocPrefs();
        }
        return instance;
    }

    public void setReportServiceTime() {
        // Stores the current wall-clock time in milliseconds.
        putLongPref("report_service_time",
                System.currentTimeMillis());
    }

    public void setLastBatchReportTime(long time) {
        putLongPref("last_batch_report_time", time);
    }
    
    public boolean isReportInfoAllowed() {
        // Defaults to true, so reporting counts as allowed until false is stored.
        return getBooleanPref("isAllowedReportInfo", true);
    }

    public void setCrashSoReportedFlag(boolean value) {
        putBooleanPref("crash_so_reported", value);
    }

    public boolean isCrashSoReported() {
        return getBooleanPref("crash_so_reported", false);
    }

    public String getSoVersionNew() {
        return getStringPref("SoVersion_new", "");
    }

    public long getSoFileSize(String soName) {
        // The key is the library file name plus "_2", for example "libCMBaseInfoc.so_2". It
        // returns 0 when never stored, and SoFileLoader compares that value against file lengths.
        return getLongPref(soName + "_2", 0);
    }

    public void setSoFileSize(String soName, long size) {
        putLongPref(soName + "_2", size);
    }

    public void setSoVersionNew(String soVersion) {
        // Null or empty versions are ignored, so the previously stored version stays.
        if (soVersion != null && soVersion.length() != 0) {
            putStringPref("SoVersion_new", soVersion);
        }
    }

    public long getLongPref(String key, long defValue) {
        if (useRemotePrefs()) {
            return ProcessPrefs.getLongPref(key, defValue);
        } else {
            return getPrefs().getLong(key, defValue);
        }
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        if (useRemotePrefs()) {
            return ProcessPrefs.getBooleanPref(key, defValue);
        } else {
            return getPrefs().getBoolean(key, defValue);
        }
    }

    public String getStringPref(String key, String defValue) {
        if (useRemotePrefs()) {
            return ProcessPrefs.getStringPref(key, defValue);
        } else {
            return getPrefs().getString(key, defValue);
        }
    }

    public void putBooleanPref(String key, boolean value) {
        if (useRemotePrefs()) {
            ProcessPrefs.putBooleanPref(key, value);
        } else {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            // apply updates the in-memory values at once and writes to disk in the background.
            editor.apply();
        }
    }

    public void putLongPref(String key, long value) {
        if (useRemotePrefs()) {
            ProcessPrefs.putLongPref(key, value);
        } else {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public void putStringPref(String key, String value) {
        if (useRemotePrefs()) {
            ProcessPrefs.putStringPref(key, value);
        } else {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    private SharedPreferences getPrefs() {
        // Null when the remote backend was chosen at construction.
        return prefs;
    }

}
