package com.cmcm.stimulate.util;

import android.content.Context;
import android.os.Build;

import com.telbenex.keyboard.DeviceInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

import veltevia.cmflutterplugin.kinfoc.InfocDeviceInfo;

/**
 * The device fields the H5 pages add to their own infoc reports.
 */
public class InfocDataUtils {

    /**
     * Null when the fields can't be read.
     */
    public static JSONObject getBaseParams() {
        Context context = DeviceInfoHelper.getContext();
        if (context == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("aid", InfocDeviceInfo.getDeviceId(context));
            json.put("ver", DeviceInfoHelper.getVersionCode());
            json.put("channel", InfocDeviceInfo.getChannel(context));
            json.put("mcc", InfocDeviceInfo.getMcc(context));
            json.put("mnc", InfocDeviceInfo.getMnc(context));
            json.put("net", InfocDeviceInfo.getNetworkType(context));
            json.put("osver", Build.VERSION.RELEASE);
            json.put("api_level", Build.VERSION.SDK_INT);
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
