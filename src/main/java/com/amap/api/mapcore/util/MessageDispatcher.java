/*
 * Coalesces HandlerMessage objects by type and delivers them on its own HandlerThread. postMessage
 * keeps only the latest message of each type below 33 in a shared table. Posting type 153 flushes
 * the table by re-sending each entry to the handler thread, where handleMessage acts on type 1 by
 * calling owner.onChangeFinish. For example, posting type 1 with arg 5, then type 1 with arg 7,
 * then 153 yields a single onChangeFinish(7).
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MessageDispatcher implements Callback {

	/**
	 * Keyed by messageType, so a later message of the same type replaces an unsent one; both put
	 * and flush lock on this table.
	 */
	private Map<Integer, HandlerMessage> pendingMessages = new Hashtable<Integer, HandlerMessage>();

	private Handler handler;
	private DefaultTouchHandler owner;
	private HandlerThread handlerThread;
	private boolean destroyed = false;

	public MessageDispatcher(Context context, DefaultTouchHandler owner,
			MapSurfaceView2 surfaceView) {
		this.owner = owner;

		handlerThread = new HandlerThread("AMapMessageHandler");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), this);
		destroyed = false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (destroyed) {
				return false;
			}

			if (msg == null) {
				return false;
			}
			HandlerMessage handlerMessage = (HandlerMessage) msg.obj;

			switch (msg.what) {
			case 1:
				owner.onChangeFinish((Integer) handlerMessage.arg);
				break;
			case 153: {
				// re-post every pending message to the handler thread
				synchronized (pendingMessages) {
					Set<Integer> keys = pendingMessages.keySet();
					if (keys.size() > 0) {
						Iterator<Integer> iterator = keys.iterator();
						while (iterator.hasNext()) {
							Integer k = iterator.next();
							HandlerMessage h = pendingMessages.get(k);
							// Each entry is removed before it is sent, so one flush delivers it
							// once.
							iterator.remove();
							handler.obtainMessage(h.messageType, h).sendToTarget();
						}
					}
				}
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void postMessage(HandlerMessage h) {
		try {
			if (destroyed) {
				return;
			}

			if (h == null) {
				return;
			}

			int key = h.messageType;
			if (h.messageType == 153) {
				if (pendingMessages != null && pendingMessages.size() > 0) {
					// No flush is sent when nothing is pending; this 153 message carries no obj.
					handler.obtainMessage(153)
							.sendToTarget();
				}
			} else {
				synchronized (pendingMessages) {
					if (key < 33) {
						pendingMessages.put(key, h);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After destroy, postMessage and handleMessage return without acting, and queued messages are
	 * dropped.
	 */
	public void destroy() {
		destroyed = true;
		if (handlerThread != null) {
			handlerThread.quit();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
