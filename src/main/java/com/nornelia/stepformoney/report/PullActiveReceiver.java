package com.nornelia.stepformoney.report;

import android.content.Context;

import cn.jpush.android.service.WakedResultReceiver;

import com.nornelia.stepformoney.utils.Logger;

public class PullActiveReceiver extends WakedResultReceiver {

    @Override
    public void onWake(Context context, int type) {
        super.onWake(context, type);
        switch (type) {
            case 1:
                new JpushStartReport().setWakeType(JpushStartReport.WAKE_TYPE_1).submit();
                break;
            case 2:
                new JpushStartReport().setWakeType(JpushStartReport.WAKE_TYPE_2).submit();
                break;
            case 4:
                new JpushStartReport().setWakeType(JpushStartReport.WAKE_TYPE_4).submit();
                break;
        }
        Logger.logInfo("pushWake", "pushWake===type==" + type);
    }
}
