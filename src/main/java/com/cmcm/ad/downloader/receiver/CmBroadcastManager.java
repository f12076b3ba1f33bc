/*
 * Dispatches intents inside the process to registered receivers, like LocalBroadcastManager, and
 * delivers them on the main thread. dispatchIntent is reached directly or through localReceiver.
 * Under the receiversByFilter lock it looks up records by action, matches their filters, queues
 * the hits as a PendingBroadcast and posts a single handler message. deliverPendingBroadcasts
 * drains that queue on the main looper and calls each receiver's onReceive outside the lock.
 * sendBroadcast instead goes out through the system via the context.
 */
package com.cmcm.ad.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 与LocalBroadcastManager类似，匹配到的广播在主线程中分发
 */
public class CmBroadcastManager {
	private static final Object instanceLock = new Object();
	private static CmBroadcastManager instance;
	private static final String TAG = "CmBroadcastManager";
	/**
	 * Application context taken by getInstance, so the singleton holds no activity.
	 */
	private final Context context;

	private static final int MSG_EXEC_PENDING_BROADCASTS = 1;

	private final Handler handler;

	/**
	 * Feeds every intent it receives into dispatchIntent after the base class's pre-receive step.
	 */
	private CMBaseReceiver localReceiver = new CMBaseReceiver(){

		@Override
		public void onPreReceive(Context context, Intent intent) {
			super.onPreReceive(context, intent);
			CmBroadcastManager.this.dispatchIntent(intent);
		}
	};

	private IntentFilter actionFilter = new IntentFilter();

	// package scheme 的过滤器
	private IntentFilter packageFilter = new IntentFilter();

	// file scheme 的过滤器
	private IntentFilter fileFilter = new IntentFilter();

	private boolean registered = false;

	/**
	 * Pairs a receiver with one filter. added is a scratch flag used during one dispatch, so a
	 * record listed twice under an action is queued only once.
	 */
	private static class ReceiverRecord {
		IntentFilter filter;
		BroadcastReceiver receiver;
		boolean added;

		@Override
		public String toString() {
			StringBuilder s = new StringBuilder(128);
			s.append("Receiver{");
			s.append(receiver);
			s.append(" filter=");
			s.append(filter);
			s.append("}");
			return s.toString();
		}

	}

	private static class PendingBroadcast {
		final Intent intent;
		final ArrayList<ReceiverRecord> receivers;

		PendingBroadcast(Intent intent, ArrayList<ReceiverRecord> receivers) {
			this.intent = intent;
			this.receivers = receivers;
		}
	}

	/**
	 * Its monitor also guards receiversByAction and pendingBroadcasts during dispatch and
	 * draining.
	 */
	private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiversByFilter = new HashMap<>();

	private final HashMap<String, ArrayList<ReceiverRecord>> receiversByAction = new HashMap<>();

	private final ArrayList<PendingBroadcast> pendingBroadcasts = new ArrayList<>();

	/**
	 * Only the first caller's context is used; contexts passed in later calls are ignored.
	 */
	public static CmBroadcastManager getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new CmBroadcastManager(context.getApplicationContext());
			}
			return instance;
		}
	}

	private CmBroadcastManager(Context context) {
		this.context = context;
		// Bound to the main looper, so queued broadcasts are delivered on the main thread
		// whichever thread called dispatchIntent.
		this.handler = new Handler(this.context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_EXEC_PENDING_BROADCASTS:
						CmBroadcastManager.this.deliverPendingBroadcasts();
						break;
					default:
						super.handleMessage(msg);
				}
			}
		};

		// Maximum priority places these filters before lower-priority receivers of ordered
		// broadcasts once they are registered with the system.
		actionFilter.setPriority(Integer.MAX_VALUE);

		packageFilter.setPriority(Integer.MAX_VALUE);
		packageFilter.addDataScheme("package");

		fileFilter.setPriority(Integer.MAX_VALUE);
		fileFilter.addDataScheme("file");
	}


	public void sendBroadcast(Intent intent) {
		context.sendBroadcast(intent);
	}

	/**
	 * Returns true only when at least one receiver matched; delivery happens later, on the main
	 * thread.
	 */
	public boolean dispatchIntent(Intent intent) {
		synchronized (receiversByFilter) {
			String action = intent.getAction();
			String type = intent.resolveTypeIfNeeded(context.getContentResolver());
			Uri data = intent.getData();
			String scheme = intent.getScheme();
			Set<String> categories = intent.getCategories();

			Log.v(TAG, "Resolving type " + type + " scheme " + scheme + " of intent " + intent);

			ArrayList<ReceiverRecord> entries = receiversByAction.get(intent.getAction());
			if (entries != null) {
				Log.v(TAG, "Action list: " + entries);

				ArrayList<ReceiverRecord> receivers = null;
				for (int i = 0; i < entries.size(); i++) {
					ReceiverRecord receiver = entries.get(i);
					Log.v(TAG, "Matching against filter " + receiver.filter);
					if (receiver.added) {
						Log.v(TAG, "  Filter's target already added");
						continue;
					}

					// match returns a negative NO_MATCH_ code on failure and a non-negative match
					// category otherwise; the last argument is only a log tag.
					int match = receiver.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager");
					if (match >= 0) {
						Log.v(TAG, "  Filter matched!  match=0x" + Integer.toHexString(match));
						if (receivers == null) {
							receivers = new ArrayList<>();
						}
						receivers.add(receiver);
						receiver.added = true;
					} else {
						String reason;
						switch (match) {
							case IntentFilter.NO_MATCH_ACTION:
								reason = "action";
								break;
							case IntentFilter.NO_MATCH_CATEGORY:
								reason = "category";
								break;
							case IntentFilter.NO_MATCH_DATA:
								reason = "data";
								break;
							case IntentFilter.NO_MATCH_TYPE:
								reason = "type";
								break;
							default:
								reason = "unknown reason";
								break;
						}
						Log.v(TAG, "  Filter did not match: " + reason);
					}
				}

				if (receivers != null) {
					// 重置已添加标记
					for (int i = 0; i < receivers.size(); i++) {
						// Clears the flag before leaving the lock so the record can match the next
						// intent.
						receivers.get(i).added = false;
					}

					this.pendingBroadcasts.add(new PendingBroadcast(intent, receivers));
					// One queued message is enough, because its drain loop also picks up this
					// broadcast.
					if (!this.handler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
						this.handler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loops because receivers may queue new broadcasts while they run. Copying the queue under the
	 * lock and delivering outside it keeps other threads' dispatchIntent calls from waiting on
	 * receiver code.
	 */
	private void deliverPendingBroadcasts() {
		while (true) {
			PendingBroadcast[] broadcastArr;
			synchronized (this.receiversByFilter) {
				int num = this.pendingBroadcasts.size();
				if (num <= 0) {
					break;
				}
				broadcastArr = new PendingBroadcast[num];
				this.pendingBroadcasts.toArray(broadcastArr);
				this.pendingBroadcasts.clear();
			}

			for (int i = 0; i < broadcastArr.length; i++) {
				PendingBroadcast pendingBroadcast = broadcastArr[i];
				for (int j = 0; j < pendingBroadcast.receivers.size(); j++) {
					pendingBroadcast.receivers.get(j).receiver.onReceive(this.context, pendingBroadcast.intent);
				}
			}
		}

	}


}
