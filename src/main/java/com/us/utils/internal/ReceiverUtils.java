/*
 * Forwards screen-on and screen-off broadcasts to a static list of listeners. register attaches
 * one shared receiver instance for both actions to a context. addListener and removeListener
 * change the list under a shared lock.
 */
package com.us.utils.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.report.listener.AdListener;

import java.util.ArrayList;
import java.util.List;

public class  ReceiverUtils extends BroadcastReceiver {
	private static ReceiverUtils instance;
	/**
	 * Duplicates are allowed: a listener added twice is called twice per broadcast, and
	 * removeListener drops one copy.
	 */
	public static List<AdListener> listeners = new ArrayList<AdListener>();
	private static final Object lock = new Object();
	public static void addListener(AdListener listener){
		synchronized (lock) {
			if(listener != null){
				listeners.add(listener);
			}
		}
	}
	public static void removeListener(AdListener listener){
		synchronized (lock) {
			if(listener != null){
				listeners.remove(listener);
			}
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		List<AdListener> snapshot;
		synchronized (lock) {
			// Listeners are called on a copy, so one may add or remove listeners from inside its
			// callback without changing this loop.
			snapshot = new ArrayList<AdListener>(listeners);
		}
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			for(AdListener listener:snapshot)
				listener.onScreenOff();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			for(AdListener listener:snapshot)
				listener.onScreenOn();
		}
	}

	public static void register(Context ctx) {
		if(ctx != null){
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// The same instance is reused across register calls.
			if(instance == null)
				instance = new ReceiverUtils();
			ctx.registerReceiver(instance, filter);
		}
	}
}
