package com.nornelia.stepformoney.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.cmbase.CidManager;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.push.bean.DeviceParams;
import com.cmcm.stimulate.giftad.AppChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云控推送管理
 */

public class PushManager {

    private PushManager(){

    }

    private static class PushManagerHolder{
        public static PushManager resource = new PushManager();
    }

    public static PushManager getInstance(){
        return PushManagerHolder.resource;
    }


    public void initPush(Application application) {
        if(application == null){
            return;
        }

        Context context = application.getApplicationContext();
        if (!shouldInit(context)) {
            return;
        }
        //初始化PushSDK
        //设置是否打开调试
        PushPlatformManager.setDebug(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushPlatformManager.registerReceiver("com.nornelia.stepformoney.push.StepcounterPushReceiver");
        }

        CidManager.getInstance().setUseProcessStore(true);
        //设置设备信息
        DeviceParams params = PushPlatformManager.getDeviceParams(application);
        //PUSH平台分配给PushSDK定的appid
        params.setPushAppId("stepcounter");
        //分发渠道
        String channel = AppChannel.getChannel(application);
        params.setChannel(channel);
        params.setDeviceToken("oauth");

        Map<PushPlatformManager.Platform, PushPlatformManager.SwitchState> pushMode = new HashMap<>();
        pushMode.put(PushPlatformManager.Platform.XIAOMI, PushPlatformManager.SwitchState.ON);
        pushMode.put(PushPlatformManager.Platform.HUAWEI, PushPlatformManager.SwitchState.AUTO);
        pushMode.put(PushPlatformManager.Platform.OPPO, PushPlatformManager.SwitchState.AUTO);
        pushMode.put(PushPlatformManager.Platform.VIVO, PushPlatformManager.SwitchState.AUTO);

        PushPlatformManager.init(application, pushMode, PushPlatformManager.Region.DOMESTIC);

        String accessToken = LoginUtils2.getAccessToken(application);
        if(!TextUtils.isEmpty(accessToken)){
            PushPlatformManager.bindDevice(application, accessToken, "");
        }
    }

    private boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
