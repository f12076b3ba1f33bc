/*
 * Holds one record (MD5, file name, sign key, extra key) and converts it to and from JSON.
 * fromJson reads a single object with long key names. toJsonArray writes an array of strings, each
 * itself a JSON object with the short keys mk, ek, nk and sk, and listFromJson reads that format
 * back, so the two list methods round-trip each other.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoFileInfo {
    String md5;
    private String soFileName;
    private String signKey;
    private String extraKey;

    public SoFileInfo() {
    }

    private SoFileInfo(final String signKey, final String extraKey, final String md5, final String soFileName) {
        this.signKey = signKey;
        this.extraKey = extraKey;
        this.md5 = md5;
        this.soFileName = soFileName;
    }

    public final void setExtraKey(final String extraKey) {
        this.extraKey = extraKey;
    }

    public final String getSoFileName() {
        return soFileName;
    }

    public final void setSignKey(final String signKey) {
        this.signKey = signKey;
    }

    /**
     * 解析含md5与so_file_name字段的单对象数据
     */
    public static SoFileInfo fromJson(final String jsonStr) {
        // Empty input yields an instance whose fields are all null, whereas parsed input with
        // missing keys yields empty strings.
        if (TextUtils.isEmpty(jsonStr)) {
            return new SoFileInfo();
        }
        SoFileInfo soFile;
        try {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            final String md5 = jsonObj.optString("md5", "");
            final String fileName = jsonObj.optString("so_file_name", "");
            // Sign and extra keys are not part of this format and are set to empty strings.
            soFile = new SoFileInfo("", "", md5, fileName);

        } catch (Throwable e) {
            // Any parse failure, not only JSONException, is logged and becomes an all-null
            // instance instead of propagating.
            FileUtil.log("SoFile#fromJson json ex " + e);
            soFile = new SoFileInfo();
        }
        return soFile;
    }

    /**
     * 解析缓存数据
     */
    private static SoFileInfo fromKeysJson(final String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return new SoFileInfo();
        }
        SoFileInfo soFile;
        try {
            final JSONObject jsonObj = new JSONObject(jsonStr);
            // The short keys map mk to extraKey, ek to md5, nk to soFileName and sk to signKey,
            // matching toJsonObject.
            final String extraKey = jsonObj.optString("mk", "");
            final String md5 = jsonObj.optString("ek", "");
            final String soFileName = jsonObj.optString("nk", "");
            final String signKey = jsonObj.optString("sk", "");
            soFile = new SoFileInfo(signKey, extraKey, md5, soFileName);

        } catch (Throwable e) {
            FileUtil.log("SoFile#fromJson json ex " + e);
            soFile = new SoFileInfo();
        }
        return soFile;
    }

    public static List<SoFileInfo> listFromJson(final String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return new ArrayList<SoFileInfo>();
        }
        List<SoFileInfo> arrayList = new ArrayList<SoFileInfo>();
        try {
            JSONArray json = new JSONArray(jsonStr);
            for (int i = 0; i < json.length(); i++) {
                // Each element is read as a string and parsed again, because toJsonArray stores
                // every record as a JSON string rather than a nested object.
                String injectStr = json.getString(i);
                arrayList.add(fromKeysJson(injectStr));
            }
        } catch (JSONException e) {
            // On an array-level error, the records parsed so far are still returned.
            e.printStackTrace();
        }
        return arrayList;
    }

    private static String toJsonObject(final SoFileInfo soFile) {
        if (soFile == null) {
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mk", soFile.extraKey);
            jsonObj.put("ek", soFile.md5);
            jsonObj.put("nk", soFile.soFileName);
            jsonObj.put("sk", soFile.signKey);

        } catch (JSONException ignored) {
        }
        return jsonObj.toString();
    }

    public static String toJsonArray(final List<SoFileInfo> soFiles) {
        // A null list gives an empty string, and an empty list gives "[]".
        if (soFiles == null) {
            return "";
        }
        JSONArray json = new JSONArray();
        for (int i = 0; i < soFiles.size(); i++) {
            SoFileInfo injectSoFile = soFiles.get(i);
            try {
                // Putting at index i, counting from 0, keeps the entries in list order.
                json.put(i, toJsonObject(injectSoFile));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
