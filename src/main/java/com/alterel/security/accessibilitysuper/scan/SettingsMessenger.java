/*
 * A process-wide singleton that moves settings requests onto its handler's thread.
 * startInternalSetting puts an AccessibilityInternalSetting in a Bundle, and the handler passes it
 * to InternalSettingLauncher. setFlag and reset change busy on that same thread, so the flag
 * follows the order in which messages were sent.
 */
package com.alterel.security.accessibilitysuper.scan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alterel.security.accessibilitysuper.InternalSettingLauncher;
import com.alterel.security.accessibilitysuper.modle.AccessibilityInternalSetting;

public class SettingsMessenger extends MessageSender {
	public static final int MSG_START_INTERNAL_SETTING = 1;
	public static final int MSG_SET_FLAG = 2;
	public static final int MSG_RESET = 3;

	private static final String ACTION_START_PERMISSION_LIST = "action_start_permission_list";
	private static final String ACTION_START_INTERNAL_SETTING = "action_start_internal_setting";

	private static SettingsMessenger instance = null;

	private boolean busy = false;
	private Context context = null;

	/**
	 * The first caller's context is kept for as long as the singleton lives; contexts passed on
	 * later calls are ignored.
	 */
	public synchronized static SettingsMessenger getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsMessenger(context);
		}
		return instance;
	}

	private SettingsMessenger(Context context) {
		this.context = context;
		// A Handler built without a Looper binds to the constructing thread's looper. The first
		// getInstance call must therefore run on a thread that has one, and every message is
		// handled there.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_START_INTERNAL_SETTING:
					// This key must match the one used in startInternalSetting, or the setting
					// read back is null.
					AccessibilityInternalSetting setting = msg.getData().getParcelable(ACTION_START_INTERNAL_SETTING);
					InternalSettingLauncher launcher = InternalSettingLauncher
							.getInstance(SettingsMessenger.this.context);
					launcher.start(SettingsMessenger.this.context, setting);
					break;
				case MSG_SET_FLAG:
					// Only arg1 == 1 sets busy; setFlag sends 1 for true and 0 for false.
					busy = msg.arg1 == 1;
					break;
				case MSG_RESET:
					busy = false;
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	public void setFlag(boolean busy) {
		sendInt(MSG_SET_FLAG, busy ? 1 : 0);
	}

	public void startInternalSetting(AccessibilityInternalSetting setting) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(ACTION_START_INTERNAL_SETTING, setting);
		sendBundle(MSG_START_INTERNAL_SETTING, bundle);
	}

	public void reset() {
		// The 0 is ignored; MSG_RESET always clears busy.
		sendInt(MSG_RESET, 0);
	}
}
