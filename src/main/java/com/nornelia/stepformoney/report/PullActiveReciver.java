package com.nornelia.stepformoney.report;

import android.content.Context;

import cn.jpush.android.service.WakedResultReceiver;

import com.nornelia.stepformoney.utils.Logger;

public class PullActiveReciver extends WakedResultReceiver {
    @Override
    public void onWake(Context context, int type) {
        super.onWake(context, type);
        switch (type) {
            case JpushStartReport.WAKE_TYPE_ONE:
                new JpushStartReport().setWakeType(JpushStartReport.WAKE_TYPE_ONE)
                        .send();
                break;
            case JpushStartReport.WAKE_TYPE_TWO:
                new JpushStartReport().setWakeType(JpushStartReport.WAKE_TYPE_TWO)
                        .send();
                break;
            case JpushStartReport.WAKE_TYPE_FOUR:
                new JpushStartReport().setWakeType(JpushStartReport.WAKE_TYPE_FOUR)
                        .send();
                break;
            default:
                break;
        }
        Logger.log("pushWake", "pushWake===type==" + type);
    }
}
