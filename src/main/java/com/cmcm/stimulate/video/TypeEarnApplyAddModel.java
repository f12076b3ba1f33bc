/*
 * Asks the rewards service to start a coin grant for a task, as the step before the grant itself.
 * `getCall` builds a `task_info` JSON string holding the task config id and the current time. It
 * combines that with the same login, device, version and channel fields through
 * `EarnModelUtils.createJson` and posts the result to `KTypeEarnCoinApi.applyAddCoin`.
 * `applyAddCoin` ensures a device login token before handing off to the inherited
 * `getRefreshData`.
 */
package com.cmcm.stimulate.video;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import retrofit2.Call;

import com.cmcm.ad.utils.Commons;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.login2.DeviceLoginListener;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.knifegame.base.BaseModel;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TypeEarnApplyAddModel extends BaseModel<ApplyAddCoinBean> {

    private static final String KEY_COMM_APP_TOKEN = "app_token";
    private static final String KEY_COMM_TASK_INFO = "task_info";
    private static final String KEY_COMM_APK_VERSION = "apkversion";
    private static final String KEY_COMM_APK_CHANNEL = "apkchannel";
    private static final String KEY_COMM_ANDROID_ID = "xaid";
    private static final String BUSINESS_ID = "689240856";
    private static final String KEY_COMM_BUSINESS_ID = "businessid";
    private static final String KEY_COMM_DEVICE_TOKEN = "device_token";

    private Context context;
    private String versionCode;
    private String versionName;
    private String mTaskID;
    /**
     * Passed to the `applyAddCoin` API call; `INTERFACE_VERSION_CMGAME` (6) is the other value
     * callers can pass through the three-argument constructor.
     */
    public int mInterfaceVersion = 5;
    public static final int INTERFACE_VERSION_CMGAME = 6;

    /**
     * Without a task id, `task_info` uses task config id 3.
     */
    public TypeEarnApplyAddModel(Context context) {
        this.context = context;
    }

    public TypeEarnApplyAddModel(Context context, String taskID) {
        this.context = context;
        this.mTaskID = taskID;
    }

    public TypeEarnApplyAddModel(Context context, String taskID, int interfaceVersion) {
        this.context = context;
        this.mTaskID = taskID;
        this.mInterfaceVersion = interfaceVersion;
    }

    @Override
    protected Call<ApiResponse<ApplyAddCoinBean>> getCall() {

        // Built by string concatenation. For task id "12" at time T it gives {"task_conf_id":12,
        // "timestamp":"T"}: the id is parsed to a bare number, so "012" becomes 12, and a
        // non-numeric id throws NumberFormatException out of `getCall`.
        String taskInfo = "{\"task_conf_id\":3, \"timestamp\":\"" + System.currentTimeMillis() + "\"}";
        if (mTaskID != null) {
            taskInfo = "{\"task_conf_id\":" + Integer.parseInt(mTaskID) + ", \"timestamp\":\"" + System
                    .currentTimeMillis() + "\"}";
        }
        // Must run before `versionCode` is read below; a failed lookup leaves the old value, and a
        // null one is sent as "null".
        getVersionInfo();
        UserInfoBean userInfoBean = UserInfoStore.getInstance(context).getLoginUserInfo();
        // Empty when no user is logged in.
        String accessToken = "";
        if (userInfoBean != null) {
            accessToken = userInfoBean.getAccessToken();
        }
        String androidId = String.valueOf(Commons.getAndroidId(context));
        String versionCode = String.valueOf(this.versionCode);
        String channel = String.valueOf(AppChannel.getChannel(context));
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        Map<String, Object> postData = new HashMap<>();
        postData.put(KEY_COMM_APP_TOKEN, accessToken);
        postData.put(KEY_COMM_APK_VERSION, versionCode);
        postData.put(KEY_COMM_APK_CHANNEL, channel);
        postData.put(KEY_COMM_ANDROID_ID, androidId);
        postData.put(KEY_COMM_BUSINESS_ID, BUSINESS_ID);
        postData.put(KEY_COMM_DEVICE_TOKEN, deviceToken);
        // The six common fields and the `task_info` string are combined by
        // `EarnModelUtils.createJson` into the final body text.
        String paramPostBody = EarnModelUtils.createJson(postData, KEY_COMM_TASK_INFO, taskInfo);
        // Encoded with the platform default charset and sent as `application/json`.
        RequestBody body = RequestBody.create(MediaType.parse("application/json")
                , paramPostBody.getBytes());

        return HttpManager.getInstance().createService("https://rewards.example", KTypeEarnCoinApi.class)
                .applyAddCoin(body, mInterfaceVersion);
    }

    /**
     * On failure the exception is printed and the version fields keep their previous values.
     */
    private void getVersionInfo() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = Integer.toString(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a stored device token, device login runs first and the callback is reached only
     * through `deviceLoginSuccess`; with a token, the request starts immediately.
     */
    public void applyAddCoin(final DataSource.OnLoadDataResultCallback<ApiResponse<ApplyAddCoinBean>> callback) {
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        if (TextUtils.isEmpty(deviceToken)) {
            LoginUtils2.ensureDeviceLogin(context, new DeviceLoginListener() {
                @Override
                public void deviceLoginSuccess() {
                    getRefreshData(true, callback);
                }
            });
        } else {
            getRefreshData(true, callback);
        }
    }

}
