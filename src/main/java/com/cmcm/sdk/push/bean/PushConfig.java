/*
 * Process-wide singleton that reads the "cmpush_config" asset once, when it is first created. It
 * keeps the JSON's app flag, a domestic and an overseas base URL, and per-platform credentials.
 * The register, feedback and bind URLs are built by joining the base URL picked by serverType with
 * a fixed path. serverType stays null until setServerType runs, for example through
 * DeviceParams.setServerType. Until then the register and bind URLs are "", and getFeedbackUrl
 * waits for a while before giving up.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;

import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.utils.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class PushConfig {
    private static PushConfig instance = null;

    private boolean loaded = false;
    private String appFlag;
    private String domesticUrl;
    private String overseasUrl;
    private AppCredential gcm = null;
    private AppCredential xiaomi = null;
    private AppCredential oppo = null;
    private AppCredential huawei = null;

    /**
     * volatile, so a region set on one thread is seen by getFeedbackUrl polling on another.
     */
    private volatile PushPlatformManager.Region serverType;

    private PushConfig(Context context) {
        loadConfig(context);
    }

    /**
     * Returns null while no instance exists and context is null. After the first creation, the
     * context passed in is ignored.
     */
    public static synchronized PushConfig getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PushConfig(context);
        }
        return instance;
    }

    public void setServerType(PushPlatformManager.Region serverType) {
        this.serverType = serverType;
    }

    public boolean isLoaded() {
        return loaded;
    }

    private void loadConfig(Context context) {
        if (isLoaded()) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            InputStream input = context.getAssets().open("cmpush_config");
            byte[] buffer = new byte[1024];
            StringBuilder content = new StringBuilder();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while (true) {
                int read = input.read(buffer);
                // read returns -1 at end of stream, which ends the loop; a 0 can only come from an
                // empty buffer.
                if (read <= 0) {
                    break;
                }
                bos.write(buffer, 0, read);
            }
            input.close();
            // ByteArrayOutputStream.toString() decodes the bytes with the platform default
            // charset.
            parseConfig(bos.toString());
            // Set even when parseConfig failed, because parseConfig catches its own errors; a bad
            // JSON body therefore leaves the fields null but loaded true.
            loaded = true;
        } catch (Exception e) {
            // A missing asset or a read error leaves loaded false and every field null.
            return;
        }
    }

    private void parseConfig(String config) {

        if (config == null || config.length() == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            // optString returns "" for a missing key, so without "domesticurl" the domestic
            // register URL is just "/rpc/device/register".
            appFlag = json.optString("appflag");
            domesticUrl = json.optString("domesticurl");
            overseasUrl = json.optString("overseasurl");
            JSONObject gcmJson = json.optJSONObject("gcm");
            if (gcmJson != null) {
                gcm = new AppCredential();
                gcm.appId = gcmJson.optString("sendid");
            }
            JSONObject xiaomiJson = json.optJSONObject("xiaomi");
            if (xiaomiJson != null) {
                xiaomi = new AppCredential();
                xiaomi.appId = xiaomiJson.optString("appid");
                xiaomi.appKey = xiaomiJson.optString("appkey");
            }
            JSONObject oppoJson = json.optJSONObject("oppo");
            if (oppoJson != null) {
                oppo = new AppCredential();
                oppo.appId = oppoJson.optString("appid");
                oppo.appKey = oppoJson.optString("appkey");
                oppo.appSecret = oppoJson.optString("appsecret");
            }
            JSONObject huaweiJson = json.optJSONObject("huawei");
            if (huaweiJson != null) {
                huawei = new AppCredential();
                huawei.appId = huaweiJson.optString("appid");
                huawei.appKey = huaweiJson.optString("appkey");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getXiaomiAppId() {
        if (xiaomi == null) {
            return null;
        }
        return xiaomi.appId;
    }

    public String getXiaomiAppKey() {
        if (xiaomi == null) {
            return null;
        }
        return xiaomi.appKey;
    }

    public String getOppoAppId() {
        if (oppo == null) {
            return null;
        }
        return oppo.appKey;
    }

    public String getOppoAppSecret() {
        if (oppo == null) {
            return null;
        }
        return oppo.appSecret;
    }

    public String getAppFlag() {
        return appFlag;
    }

    /**
     * Does not wait for serverType; it returns "" when no region has been set yet.
     */
    public String getRegisterUrl() {
        if (serverType == PushPlatformManager.Region.DOMESTIC) {
            return domesticUrl + "/rpc/device/register";
        } else if (serverType == PushPlatformManager.Region.OVERSEAS) {
            return overseasUrl + "/rpc/device/register";
        } else {
            return "";
        }
    }

    public String getFeedbackUrl() {
        int i = 0;
        // 等待serverType被设置，最多等待20次
        while (serverType == null && i++ < 20) {
            PushLog.logDebug("serverFlag:" + serverType + "   i:" + i);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting; the URL is then chosen from
                // whatever serverType holds.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (serverType == PushPlatformManager.Region.DOMESTIC) {
            return domesticUrl + "/rpc/feedback/android";
        } else if (serverType == PushPlatformManager.Region.OVERSEAS) {
            return overseasUrl + "/rpc/feedback/android";
        } else {
            return "";
        }
    }

    public String getBindUrl() {
        String result = "";
        if (serverType == PushPlatformManager.Region.DOMESTIC) {
            result = domesticUrl + "/rpc/user/bind";
        } else if (serverType == PushPlatformManager.Region.OVERSEAS) {
            result = overseasUrl + "/rpc/user/bind";
        } else {
            // Unlike getRegisterUrl, this also logs an error before returning "".
            PushLog.logError("未设置serverType");
        }
        return result;
    }

    /**
     * Filled per platform from its JSON object. The gcm entry only sets appId, taken from
     * "sendid".
     */
    private class AppCredential {
        String appId;
        String appSecret;
        String appKey;
    }
}
