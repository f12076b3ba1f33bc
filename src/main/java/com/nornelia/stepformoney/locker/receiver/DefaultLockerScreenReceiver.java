/*
 * Reacts to the screen turning off. When the locker is allowed, it opens the default lock screen
 * if the user's switch is on and no location-permission prompt is pending, then reports the locker
 * state. The report runs whether or not the activity was launched, so each allowed screen-off
 * sends exactly one report.
 */
package com.nornelia.stepformoney.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornelia.stepformoney.activity.SportsActivity;
import com.nornelia.stepformoney.locker.LockerManager;
import com.nornelia.stepformoney.locker.report.LockerScreenReport;
import com.nornelia.stepformoney.locker.lockerscreen.DefaultLockerScreenActivity;
import com.nornelia.stepformoney.permission.guide.AccessibilityGuide;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

public class DefaultLockerScreenReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (LockerManager.getInstance().isLockScreenAllowed(context)) {
                //我们的开关打开 && 没有显示定位提示
                if (LockerManager.getInstance().isSwitchOn(context) && !SportsActivity.showLocationPermissionDialog()) {
                    DefaultLockerScreenActivity.launch(context);
                }
                //report
                reportLockerState(context);
            }
        }
	}

	/**
	 * Builds one report from three flags: the switch value read straight from preferences, and two
	 * accessibility-guide checks made with argument 3. Example: switch on, guide enabled, not
	 * allowed gives fixable 1, matchable 1, status 1.
	 */
	private void reportLockerState(Context context){
	    boolean switchState = SharedPreferencesUtil.getInstance(context).getBoolean(
	            "sp_key_locker_switch"
        );
        boolean canLock = AccessibilityGuide.isEnabled(context, 3);
        boolean lockAllowed = AccessibilityGuide.isAllowed(context, 3);

        new LockerScreenReport()
                .setAction((byte) 6)
                .setFixable(lockAllowed ? (byte) 0 : (byte) 1)
                .setMatchable(canLock ? (byte) 1 : (byte) 0)
                .setStatus(switchState ? (byte) 1 : (byte) 2)
                .reportAsync();
    }

}
