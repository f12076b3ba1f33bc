/*
 * Reads a cached download event for an ad id from private shared preferences, where each entry is
 * JSON stored under the id's decimal string.
 */
package com.ss.android.downloadlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.DownloadEventModel;
import com.ss.android.downloadlib.controller.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEventCache {


    public static DownloadEventModel loadEvent(long adId) {
        DownloadEventModel downloadEventModel = null;
        SharedPreferences sharedPreferences = DialogManager.getContext().getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE);
        String adIdStr = String.valueOf(adId);
        try {
            // A missing key gives the empty default, so null is returned.
            String jsonStr = sharedPreferences.getString(adIdStr, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                downloadEventModel = DownloadEventModel.fromJson(new JSONObject(jsonStr));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the method returns null.
            e.printStackTrace();
        }
        return downloadEventModel;
    }
}
