/*
 * Holds the version, url and md5 of a remote config update, filled from the metadata JSON returned
 * by the config endpoint.
 */
package com.alterel.security.accessibilitysuper.rules.download;

import android.util.Log;

import org.json.JSONObject;

public class RomDownloadInfo {

    private int version = 0;
    private String url = null;
    private String md5 = null;
    private final String TAG = "RomDownloadInfo";

    /**
     * optInt and optString turn missing keys into 0 or an empty string, so {"version":5} yields
     * version 5 with empty url and md5. Text that is not a JSON object is logged and leaves the
     * fields unchanged, so a fresh instance keeps version 0 with null url and md5.
     */
    public void parseJson (String formatJSON) {
        try {
            JSONObject object = new JSONObject(formatJSON);
            version = object.optInt("version", 0);
            url = object.optString("url", "");
            md5 = object.optString("md5", "");
        } catch (Exception e) {
            Log.d(TAG, "parse json list error:" + Log.getStackTraceString(e));
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    private void logInfo() {
        Log.d(TAG, "RomDownloadInfo; mVersion = " + version + "; mUrl = " + url + "; mMd5 = " + md5);
    }
}
