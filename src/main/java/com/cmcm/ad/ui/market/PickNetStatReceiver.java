/*
 * Listens for Wi-Fi state, connectivity, Wi-Fi network-state and mobile data-state broadcasts,
 * turns each into a Message on a Handler bound to the main looper, and lets that handler call the
 * NetStatListener. When Wi-Fi becomes enabled or starts connecting, or mobile data reports
 * enabled, the receiver enters a picking state: it calls onNetPicking and schedules a 10 s
 * timeout. While picking, only a connected message or the timeout gets through, and either one
 * ends picking. The receiver registers itself through BroadcastManager in the constructor. If the
 * stored context or handler is null when a broadcast arrives, it unregisters itself instead.
 */
package com.cmcm.ad.ui.market;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.BroadcastManager;
import com.cmcm.ad.common.util.CMBaseReceiver;

import java.lang.reflect.Method;

/**
 * 接收并处理网络状态变化信息
 */
public class PickNetStatReceiver extends CMBaseReceiver {

	/**
	 * Every callback runs on the main looper's thread, because only messageHandler's handleMessage
	 * calls them, either directly or through startPicking.
	 */
	public static interface NetStatListener {
		/**
		 * 开始Pick
		 */
		void onNetPicking();
		
		/**
		 * 超时
		 */
		void onNetTimeout();
		
		/**
		 * 网络连接连上
		 */
		void onNetConnected();
		
		/**
		 * 网络状态发生变化（包括断开/连接）
		 */
		void onNetStateChanged();
		
		/**
		 * wifi状态改变
		 */
		void onWifiStateChanged();
	}
	
	// any data state receiver
    public static final String ACTION_ANY_DATA_STATE = "android.intent.action.ANY_DATA_STATE";
	
	/**
	 * Compared only against lastEventTime, which is set once in the constructor, so this drops
	 * every broadcast that arrives within the first 700 ms after construction.
	 */
	private static final long  DATA_STATE_DEBOUNCE_MS = 700; // 接收广播的过滤时间
	/**
	 * Length of a pick window: 10*1000L = 10000 ms between onNetPicking and onNetTimeout, unless a
	 * connected message cancels it first.
	 */
	private static final long  PICK_TIMEOUT_MS 	 = 10*1000L;

    private NetStatListener  statListener;
    /**
     * Created in the constructor on ctx's main looper; every listener call goes through it.
     */
    private Handler 		 messageHandler;

    /**
     * These codes start at 1000 so they never collide with the WifiManager.WIFI_STATE_* values (0
     * to 4), which onPreReceive sends as raw message codes on the same handler.
     */
    private static final int MSG_NET_CONNECTED   = 1000;
    private static final int MSG_WIFI_CONNECTING = 1001;
    private static final int MSG_NET_DISCONNECTED = 1002;
    private static final int MSG_DATA_STATE_CHECK = 1003;  // 手机数据状态改变
    private static final int MSG_PICK_TIMEOUT = 1004;

	
	/**
	 * True from startPicking until a MSG_NET_CONNECTED or MSG_PICK_TIMEOUT message is handled;
	 * while it is true, handleMessage ignores all other messages.
	 */
	private boolean   picking = false;
	private long	  lastEventTime = 0;

	private Context   context;
	

	public PickNetStatReceiver(Context ctx) {
		context = ctx;
		// If no listener is set yet, messages are dropped outright rather than kept, so call
		// setOnNetStatListener soon after construction.
		messageHandler = new Handler(ctx.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if(null != statListener) {
					// Picking is cleared before the switch, so a connected or timeout message
					// always ends the pick window, even when it comes from an older window.
					if(!picking || MSG_NET_CONNECTED == msg.what || MSG_PICK_TIMEOUT == msg.what) {
						picking = false;
						switch (msg.what) {
						// The Wi-Fi state constants arrive here unchanged as msg.what; DISABLING
						// and UNKNOWN fall through to default and do nothing.
						case WifiManager.WIFI_STATE_DISABLED:
							statListener.onWifiStateChanged();
							break;
						// Wi-Fi turning on and a Wi-Fi network entering CONNECTING both open a
						// pick window.
						case WifiManager.WIFI_STATE_ENABLED:
						case MSG_WIFI_CONNECTING:
							startPicking();
							break;
						case MSG_NET_CONNECTED:
							// Cancels the pending timeout so that onNetTimeout does not also fire
							// after a successful connection.
							removeMessages(MSG_PICK_TIMEOUT);
							statListener.onNetConnected();
							break;
						case MSG_DATA_STATE_CHECK:
							// isMobileDataEnabled returns false on any reflection failure, and
							// then no pick window starts.
							if(isMobileDataEnabled()) {
								startPicking();
							}
							break;
						case MSG_PICK_TIMEOUT:
							statListener.onNetTimeout();
							break;
						case MSG_NET_DISCONNECTED:
							statListener.onNetStateChanged();
							break;
						default:
							break;
						}
					}
				}
			};
		};
		
		// Starting point for the DATA_STATE_DEBOUNCE_MS window in onPreReceive.
		lastEventTime = System.currentTimeMillis();
		
		// Broadcasts can arrive right after this call; the debounce window and the null-listener
		// check in the handler decide whether they have any effect.
		registerReceiver();
	}
	
	public void setOnNetStatListener(NetStatListener l) {
		statListener = l;
	}
	
	private void registerReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		iFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		iFilter.addAction(ACTION_ANY_DATA_STATE);
		BroadcastManager.getInstance(context).registerReceiver(this, iFilter);
	}

	/**
	 * Only called from handleMessage, so picking and the listener are touched on the main thread.
	 * The pick window starts only when both a handler and a listener exist.
	 */
	private void startPicking() {
		if(null != messageHandler && null != statListener) {
			picking = true;
			statListener.onNetPicking();
			messageHandler.sendEmptyMessageDelayed(MSG_PICK_TIMEOUT, PICK_TIMEOUT_MS);
		}
	}

	@Override
	public void onPreReceive(Context context, Intent intent) {
		
		// For example, a broadcast 500 ms after construction gives delta 500 < 700 and is ignored,
		// while one at 800 ms is processed.
		long delta = System.currentTimeMillis() - lastEventTime;
		if(delta < DATA_STATE_DEBOUNCE_MS) {
			return;
		}
		
		if(null != this.context && null != messageHandler) {
			String action = intent.getAction();
			if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// If the extra is missing, the default WIFI_STATE_DISABLING is posted, which the
				// handler's switch ignores.
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING);
				messageHandler.sendEmptyMessage(state);
			}
			else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if(null != info) {
					// Only CONNECTED and DISCONNECTED produce messages; other states, such as
					// CONNECTING or SUSPENDED, are dropped here.
					if(State.CONNECTED == info.getState()) {
						messageHandler.sendEmptyMessage(MSG_NET_CONNECTED);
					}
					else if(State.DISCONNECTED == info.getState()) {
						messageHandler.sendEmptyMessage(MSG_NET_DISCONNECTED);
					}
				}
			}
			else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
				NetworkInfo netInfo = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// For this action, only the CONNECTING state matters; it opens a pick window in
				// the handler.
				if(null != netInfo && State.CONNECTING == netInfo.getState()) {
					messageHandler.sendEmptyMessage(MSG_WIFI_CONNECTING);
				}
			} else if(ACTION_ANY_DATA_STATE.equals(action)) {
				// Removing and rescheduling collapses a burst of data-state broadcasts into one
				// check, which runs 100 ms after the last broadcast in the burst.
				messageHandler.removeMessages(MSG_DATA_STATE_CHECK);
				messageHandler.sendEmptyMessageDelayed(MSG_DATA_STATE_CHECK, 100);
			}
		} else if(context != null){
			try {
				BroadcastManager.getInstance(context).unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

	}

	@Override
	public void onDelayedReceive(Context context, Intent intent) {
		// nothing
	}
	
	/**
	 * Calls getMobileDataEnabled through reflection on the ConnectivityManager of the SDK's
	 * application context, not this.context. Any exception, including a missing method, gives
	 * false.
	 */
	private boolean isMobileDataEnabled() {
		ConnectivityManager connectivityManager = (ConnectivityManager)AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> cmClass = connectivityManager.getClass();
		Method m;
		boolean isMobileDataEnable = false;
		try {
			m = cmClass.getMethod("getMobileDataEnabled");
			isMobileDataEnable = (Boolean)m.invoke(connectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMobileDataEnable;
	}
}
