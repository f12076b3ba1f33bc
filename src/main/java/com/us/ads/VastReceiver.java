/*
 * Sends system broadcasts on to ad listeners that are held weakly in one static list and served by
 * one static receiver instance. register() creates that instance and registers it on the
 * application context once. unregister() removes it only when the list is empty, so every listener
 * must first go through removeController(). onReceive() walks the list and skips cleared
 * references. It uses screenUnlocked so a user-present notice goes out once per lock cycle:
 * screen-off resets the flag, and USER_PRESENT or SCREEN_ON without a keyguard sets it.
 */
package com.us.ads;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cmcm.report.listener.AdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Forwards screen, volume and system dialog broadcasts to weakly held listeners.
 * The receiver is registered once and unregistered only when no listener is left.
 */
public class VastReceiver extends BroadcastReceiver {

	/**
	 * The one registered receiver. Null means it is not registered, and both register() and
	 * unregister() test for that.
	 */
	private static VastReceiver instance = null;
	private static final List<WeakReference<AdListener>> listeners = new ArrayList<WeakReference<AdListener>>();
	/**
	 * True once a user-present notice has been sent since the last screen-off. All listeners share
	 * it.
	 */
	private static boolean screenUnlocked = false;

	public static void addListener(AdListener listener) {
		if (listener != null) {
			listeners.add(new WeakReference<AdListener>(listener));
		}
	}

	/**
	 * Removes only the first entry whose referent is the same object (identity, not equals). A
	 * null argument matches the first cleared reference. The break stops iteration right after the
	 * removal.
	 */
	public static void removeController(AdListener listener) {
		for (WeakReference<AdListener> item:listeners){
			AdListener it=item.get();
			if (it==listener){
				listeners.remove(item);
				break;
			}
		}
	}

	public void onReceive(Context context, Intent intent) {
		// Taken before the loop so every listener sees the same state for this broadcast, even
		// after the first listener's branch flips screenUnlocked.
		final boolean wasUnlocked = screenUnlocked;
		for (WeakReference<AdListener> listener : listeners) {
			if (listener == null)
				continue;
			AdListener vp = listener.get();
			if (vp == null)
				continue;
			final String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenUnlocked = false;
				vp.onScreenOff(intent);
			}else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				if (!wasUnlocked) {
					screenUnlocked = true;
					vp.onUserPresent(intent);
				}
			}else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
				vp.onVolumeChanged(intent);
			}else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
				vp.onCloseSystemDialogs(intent);
			}else if (Intent.ACTION_SCREEN_ON.equals(action)){
				if (!wasUnlocked) {
					boolean isKeyGuard = true;
					// If the context or KeyguardManager is missing, or the API is below 16, the
					// screen is treated as locked, so only USER_PRESENT can mark the user present.
					if (context != null) {
						KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
						if (km != null) {
							if (Build.VERSION.SDK_INT >= 16) {
								isKeyGuard = km.isKeyguardLocked();
							} else {
								isKeyGuard = true;
							}
						}
					}
					// screen turned on without a keyguard counts as the user being present
					if (!isKeyGuard) {
						screenUnlocked = true;
						vp.onUserPresent(intent);
					}
				}
			}
		}

	}

	public static void register(Context context) {
		if (context == null || instance != null) {
			return;
		}
		instance = new VastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered on the application context, and unregister() removes it from the application
		// context as well.
		context.getApplicationContext().registerReceiver(instance, filter);
	}

	public static void unregister(Context context) {
		if (context == null || instance == null) {
			return;
		}
		// Cleared but unremoved references still count toward the size, so the receiver stays
		// registered until removeController() empties the list.
		if (listeners.size() == 0) {
			context.getApplicationContext().unregisterReceiver(instance);
			instance = null;
		}
	}
}
