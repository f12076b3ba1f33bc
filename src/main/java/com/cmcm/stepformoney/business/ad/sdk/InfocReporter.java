/*
 * Reports ad SDK tracking events through KInfocClient: a JSON report is flattened into a
 * key=value&key=value string and sent to the named table.
 */
package com.cmcm.stepformoney.business.ad.sdk;

import android.text.TextUtils;
import android.util.Log;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.setting.TrackingFlags;

import java.util.Iterator;

import org.json.JSONObject;

public class InfocReporter implements TrackingFlags {
    private static final String TAG = "ADSDK_INFOC";

    public InfocReporter() {
    }

    /**
     * Drops the event when the table or report is empty, when the JSON fails to parse
     * (eventContent stays "") or when the object has no keys. Debug logging depends on the SDK's
     * AppInfo.isDebug. Example: {"a":1,"b":"x"} becomes "a=1&b=x", in the order keys() returns
     * them.
     */
    @Override
    public void recordFlag(String tableName, String reportString, boolean isForceReport) {

        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(reportString)) {
            if (AdServiceLocator.getSdk().getAppInfo().isDebug()) {
                Log.e(TAG, "InfocReporter [report] tableName or reportString is Empty");
            }
            return;
        }

        String eventContent = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            JSONObject jsonObject = new JSONObject(reportString);
            Iterator<String> keys = jsonObject.keys();
            boolean isFirst = true;
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects or arrays become their JSON text and JSON null becomes "null".
                // Values are written without URL encoding.
                String value = String.valueOf(jsonObject.get(key));
                // The first pair has no leading '&', unlike the fragments built in PushUtils.
                if (isFirst) {
                    isFirst = false;
                    stringBuilder.append(key).append("=").append(value);
                } else {
                    stringBuilder.append("&").append(key).append("").append("=").append(value);
                }
            }
            eventContent = stringBuilder.toString(); // 转换成 key1=value&key2=value2

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(eventContent)) {
            return;
        }

        if (AdServiceLocator.getSdk().getAppInfo().isDebug()) {
            Log.e(TAG, tableName + " start report, data is " + reportString + " isForceReport:" + isForceReport);
        }

        // isForceReport is passed on unchanged.
        KInfocClient.getInstance().send(tableName, eventContent, isForceReport);
    }
}
