/*
 * Requests the start of a knife-game task from the server. getCall builds a JSON task payload
 * holding only the task config id and a millisecond timestamp. It collects login, device, channel
 * and version attributes and passes both to RequestSigner.buildEncryptedJson. The resulting string
 * is posted as a JSON body through KnifeGameApi.gameStart. knifeGameStart starts the request by
 * giving its callback to the inherited getRefreshData, while getCall is the BaseModel hook that
 * supplies the call.
 */
package com.cmcm.stimulate.knifegame.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import retrofit2.Call;

import com.cmcm.ad.utils.Commons;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.knifegame.api.KnifeGameApi;
import com.cmcm.stimulate.knifegame.base.BaseModel;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.common.http.utils.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class KnifeGameStartModel extends BaseModel {

    private Context context;
    /**
     * The only request-specific input; the same id is sent each time this instance's getCall runs.
     */
    private int task_conf_id;

    /**
     * Set by getVersionInfo during getCall. It remains null if the first lookup fails, in which
     * case the apkversion attribute becomes the text "null".
     */
    private String versionCode;
    private String versionName;

    /**
     * Keys of the common attribute map handed to RequestSigner alongside the task JSON.
     */
    private static final String KEY_COMM_APP_TOKEN = "app_token";
    private static final String KEY_COMM_APK_VERSION = "apkversion";
    private static final String KEY_COMM_APK_CHANNEL = "apkchannel";
    private static final String KEY_COMM_ANDROID_ID = "xaid";
    private static final String KEY_COMM_BUSINESS_ID = "businessid";
    private static final String KEY_COMM_DEVICE_TOKEN = "device_token";

    private static final String BUSINESS_ID = "689240856";

    /**
     * Key under which the task JSON string is passed to RequestSigner.
     */
    private static final String KEY_COMM_TASK_INFO = "task_info";

    public KnifeGameStartModel(Context context, int task_conf_id) {
        this.context = context;
        this.task_conf_id = task_conf_id;
    }

    @Override
    protected Call<ApiResponse<KnifeGameStartBean>> getCall() {
        // Current time in milliseconds as text, regenerated on every call.
        String timestamp = System.currentTimeMillis() + "";
        // For task id 5 this yields {"task_conf_id":5,"timestamp":"<millis>"}, with the id
        // unquoted and the timestamp quoted.
        String str = "{\"task_conf_id\":" + task_conf_id + ",\"timestamp\":\"" + timestamp + "\"}";

        // Has to precede the read of versionCode, which is only assigned here.
        getVersionInfo();

        UserInfoBean mUserInfo = UserInfoStore.getInstance(context).getLoginUserInfo();

        // An empty token is sent when no user is logged in.
        String accessToken = "";
        if (mUserInfo != null) {
            accessToken = mUserInfo.getAccessToken();
        }

        String aid = String.valueOf(Commons.getAndroidId(context));
        String version = String.valueOf(versionCode);
        // Wrapping in String.valueOf turns a null channel into the text "null" instead of a null
        // map value.
        String apkChannel = String.valueOf(AppChannel.getChannel(context));
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);

        Map<String, Object> attrs = new HashMap<>();

        attrs.put(KEY_COMM_APP_TOKEN, accessToken);
        attrs.put(KEY_COMM_APK_VERSION, version);
        attrs.put(KEY_COMM_APK_CHANNEL, apkChannel);
        attrs.put(KEY_COMM_ANDROID_ID, aid);
        attrs.put(KEY_COMM_BUSINESS_ID, BUSINESS_ID);
        attrs.put(KEY_COMM_DEVICE_TOKEN, deviceToken);

        // The signer's output is the whole body; the plain task JSON is not sent on its own.
        String clientId = RequestSigner.buildEncryptedJson(attrs, KEY_COMM_TASK_INFO, str);
        // Encoded with the platform default charset, UTF-8 on Android.
        byte[] bytes = clientId.getBytes();
        RequestBody req = RequestBody.create(MediaType.parse("application/json"), bytes);

        return HttpManager.getInstance().createService("https://coinmall.example",
                KnifeGameApi.class).gameStart(req);
    }

    /**
     * Failures are only printed, leaving the version fields as they were.
     */
    private void getVersionInfo() {
        try {
            PackageInfo packageinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = Integer.toString(packageinfo.versionCode);
            versionName = packageinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void knifeGameStart(DataSource.OnLoadDataResultCallback<ApiResponse<KnifeGameStartBean>> callback) {
        getRefreshData(true, callback);
    }
}
