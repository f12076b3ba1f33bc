/*
 * Builds the signed add-coin POST for the knife game. createCall assembles a JSON task_info string
 * from the constructor's values and the current time, then collects account and device query
 * parameters. It signs them together with RequestSigner and sends the signed string as a JSON body
 * through CoinApi. requestAddCoin starts it through BaseRequest.refresh with network set to true,
 * so each request rebuilds the body with a fresh timestamp.
 */
package com.cmcm.stimulate.knifegame.request;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cmcm.ad.utils.CommonUtils;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.stimulate.knifegame.api.CoinApi;
import com.cmcm.stimulate.knifegame.base.BaseRequest;
import com.cmcm.stimulate.knifegame.base.Callbacks;
import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.Response2;
import com.telbenex.common.http.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

public class AddCoinRequest extends BaseRequest {

    private int taskConfId;
    private String uuid;
    private int score;
    private Context context;
    private String appVersionCode, appVersionName;

    public AddCoinRequest(Context context, int taskConfId, String uuid, int score) {
        this.context = context;
        this.taskConfId = taskConfId;
        this.uuid = uuid;
        this.score = score;
    }

    @Override
    protected Call<Response2<KnifeGameAddCoinBean>> createCall() {

        // The uuid is placed between quotes as given; timestamp is a quoted millisecond string
        // while the other numbers are bare.
        String taskInfo = "{\"task_conf_id\":" + taskConfId + ",\"uuid\":\"" + uuid + "\",\"score\":" + score + ",\"timestamp\":\"" + System.currentTimeMillis() + "\"}";
        // Stays empty when no user is logged in.
        String accessToken = "";
        String androidId;
        String apkVersion;
        String channelId;
        String device_token;

        // Must run before apkVersion is read; if the package lookup fails on the first call,
        // appVersionCode stays null and String.valueOf turns it into the text "null".
        loadAppInfo();

        UserInfoBean userInfo = UserInfoStore.getInstance(context).getLoggedInUser();
        if (userInfo != null) {
            accessToken = userInfo.getAccessToken();
        }

        androidId = String.valueOf(CommonUtils.getAndroidId(context));
        apkVersion = String.valueOf(appVersionCode);
        channelId = String.valueOf(CommonUtils.getChannelId());
        device_token = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(context);
        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("app_token", accessToken);
        queryParams.put("apkversion", apkVersion);
        queryParams.put("apkchannel", channelId);
        queryParams.put("xaid", androidId);
        queryParams.put("businessid", "689240856");//飞刀游戏业务id
        queryParams.put("device_token", device_token);

        // The signer receives the query map plus the task_info key and value, and its returned
        // string becomes the entire request body.
        String sign = RequestSigner.sign(queryParams, "task_info", taskInfo);
        MediaType type = MediaType.parse("application/json");
        final RequestBody body = RequestBody.create(type, sign.getBytes());
        return HttpManager.getInstance().getFromUrl("https://api.example", CoinApi.class).addCoin(body);
    }

    /**
     * Errors are only printed, leaving any values from an earlier call in place.
     */
    private void loadAppInfo() {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = Integer.toString(packageInfo.versionCode);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh resets paging if a PagingState is present, then enqueues with network set to true.
     */
    public void requestAddCoin(Callbacks.ResponseCallback<Response2<KnifeGameAddCoinBean>> callback) {
        refresh(true, callback);
    }
}
