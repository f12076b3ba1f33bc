/*
 * Requests a coin grant for a completed task from the rewards service. `getCall` gathers the login
 * access token, android id, version code, channel and device token. It puts them with the task
 * config id and uuid into a JSON body posted through `KTypeEarnCoinApi.addCoin`. `addCoin` first
 * makes sure a device login token exists, then hands off to the inherited `getRefreshData`.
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TypeEarnAddModel extends BaseModel<AddCoinBean> {

    private static final String KEY_COMM_UUID = "uuid";
    private static final String KEY_COMM_TASK_CONF_ID = "task_conf_id";
    /**
     * Task config id sent when the model was built without a task id.
     */
    private static final String VALUE_TASK_CONF_ID_TYPE_EARN = "18";
    private static final String KEY_COMM_APP_TOKEN = "app_token";
    private static final String KEY_COMM_APK_VERSION = "apkversion";
    private static final String KEY_COMM_APK_CHANNEL = "apkchannel";
    private static final String KEY_COMM_ANDROID_ID = "xaid";
    private static final String BUSINESS_ID = "689240856";
    private static final String KEY_COMM_BUSINESS_ID = "businessid";
    private static final String KEY_COMM_DEVICE_TOKEN = "device_token";

    private Context context;
    private String uuid;
    private String versionCode;
    private String versionName;
    private String mTaskID;
    /**
     * Second argument of the `addCoin` API call; 5 unless the four-argument constructor sets it.
     */
    private int mInterfaceVersion = 5;

    public TypeEarnAddModel(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    public TypeEarnAddModel(Context context, String uuid, String taskID) {
        this.context = context;
        this.uuid = uuid;
        this.mTaskID = taskID;
    }

    public TypeEarnAddModel(Context context, String uuid, String taskID, int interfaceVersion) {
        this.context = context;
        this.uuid = uuid;
        this.mTaskID = taskID;
        this.mInterfaceVersion = interfaceVersion;
    }

    @Override
    protected Call<ApiResponse<AddCoinBean>> getCall() {
        // Refreshes `versionCode` before it is read. If the package lookup fails, the field keeps
        // its old value, and when that is null `String.valueOf` sends the text "null".
        getVersionInfo();
        UserInfoBean userInfoBean = UserInfoStore.getInstance(context).getLoginUserInfo();
        // Stays "" when no user is logged in, so the request then carries only the device token as
        // identity.
        String accessToken = "";
        if (userInfoBean != null) {
            accessToken = userInfoBean.getAccessToken();
        }
        String androidId = String.valueOf(Commons.getAndroidId(context));
        String versionCode = String.valueOf(this.versionCode);
        String channel = String.valueOf(AppChannel.getChannel(context));
        String deviceToken = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);

        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_COMM_APP_TOKEN, accessToken);
        map.put(KEY_COMM_APK_VERSION, versionCode);
        map.put(KEY_COMM_APK_CHANNEL, channel);
        map.put(KEY_COMM_ANDROID_ID, androidId);
        map.put(KEY_COMM_BUSINESS_ID, BUSINESS_ID);
        map.put(KEY_COMM_DEVICE_TOKEN, deviceToken);
        // A null task id sends "18"; a given id such as "25" is sent unchanged as the string "25".
        if (mTaskID == null) {
            map.put(KEY_COMM_TASK_CONF_ID, VALUE_TASK_CONF_ID_TYPE_EARN);
        } else {
            map.put(KEY_COMM_TASK_CONF_ID, mTaskID);
        }
        map.put(KEY_COMM_UUID, uuid);
        JSONObject jsonObject = new JSONObject(map);
        // The JSON text is encoded with the platform default charset and sent as
        // `application/json`.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString().getBytes());

        return HttpManager.getInstance().createService("https://rewards.example", KTypeEarnCoinApi.class).addCoin
                (body, mInterfaceVersion);
    }

    /**
     * On failure the exception is printed and both version fields keep their previous values.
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
     * Without a stored device token, a device login runs first. The callback is then reached only
     * through `deviceLoginSuccess`; with a token, the request starts at once.
     */
    public void addCoin(final DataSource.OnLoadDataResultCallback<ApiResponse<AddCoinBean>> callback) {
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
