package com.nornelia.stepformoney.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nornelia.stepformoney.MainActivity;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.CMPushSDKReceiver;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.push.bean.DeviceParams;
import com.google.gson.Gson;

public class StepcounterPushReceiver extends CMPushSDKReceiver {

    private static final String TAG = "cmpush";

    /**
     * 1:主页；
     * 2:提现页；
     * 4:任务页
     */
    private static final String NOTIFICATION_TYPE_MAIN = "1";
    private static final String NOTIFICATION_TYPE_CASH = "2";
    private static final String NOTIFICATION_TYPE_TASK = "4";
    public static final int ACTIVE_TYPE_PUSH_TASK = 9;

    @Override
    public void onReceiveNotification(Context context, CMPushSDKMessage message) {
    }

    /**
     * 透传交互
     */
    @Override
    public void onReceiveThroughMessage(Context context, CMPushSDKMessage message) {
    }

    /**
     * 处理通知栏点击消息，打开主页并带上跳转类型
     */
    @Override
    public void onNotificationClick(Context context, CMPushSDKMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            Gson gson = new Gson();
            PushModel model = gson.fromJson(message.getContent(), PushModel.class);
            int activeTye = 3;
            if (model != null) {
                String type = model.getNotification_type();
                switch (type == null ? "" : type) {
                    case NOTIFICATION_TYPE_MAIN:
                        activeTye = 3;
                        break;
                    case NOTIFICATION_TYPE_CASH:
                        activeTye = 4;
                        break;
                    case NOTIFICATION_TYPE_TASK:
                        activeTye = ACTIVE_TYPE_PUSH_TASK;
                        break;
                }
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("active_type", activeTye);
                intent.putExtra("taskId", model.getTaskId());
                intent.setAction("send_active_type");
                context.startActivity(intent);
            }
        }
    }

    /**
     * 指令返回（SDK初始化等）
     */
    @Override
    public void onCommandResult(Context context, PushCommand commandResult) {
    }

    /**
     * 注册回调
     */
    @Override
    public void onRegister(Context context, CMPushSDKMessage message) {
        if (!TextUtils.isEmpty(message.getPayload())) {
            DeviceParams param = PushPlatformManager.getDeviceParams(context);
            String aid = param.getAid();
            if (!TextUtils.isEmpty(aid) &&!"0000000000000000".equals(aid)) {
                //上传aid
                PushPlatformManager.registerAid(context, aid);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushPlatformManager.createNotificationChannel(context, "stepformoney.push", "走多多通知");
        }
    }

}
