/*
 * Runs queued download records one at a time, first in first out, on a single worker thread.
 * addTask appends under the pendingTasks lock and starts a worker if none is running. The worker
 * takes the head, runs startDownload on its own thread, and then either sleeps 100 ms or, once the
 * queue is empty, calls dispatchPause and exits. Subclasses supply startDownload and
 * dispatchPause.
 */
package com.us.imp.down.queue;

import android.content.Context;
import android.util.Log;

import com.us.imp.down.model.DownloadInfo;

import java.util.LinkedList;

public abstract class DownloadTaskQueue {

	final class WorkerThread extends Thread {
		/**
		 * Cleared by the worker once the queue is empty, so addTask then starts a new thread.
		 */
		public boolean running = false;
		public Context context = null;

		public WorkerThread(Context c) {
			context = c;
		}

		@Override
		public final void run() {
			DownloadRecordBase info = null;
			int count = 0;
			while (running) {
				info = null;
				// lock
				synchronized (pendingTasks) {
					// Taking and removing the head under the lock keeps addTask from changing the
					// list between the two calls.
					if (pendingTasks.size() > 0) {
						info = pendingTasks.get(0);
						pendingTasks.remove(0);
					}
				}
				if (info != null) {
					// The cast means every queued record must be a DownloadInfo, or the worker
					// throws here.
					Log.e("pei", "down load title is "
							+ ((DownloadInfo) info).getAppName());
					startDownload(info, context);
				}
				synchronized (pendingTasks) {
					// Checking the count and clearing running under the same lock means a task
					// added after this point sees no running worker and starts a fresh one.
					count = getPendingCount();
					if (count == 0) {
						running = false;
					}
				}
				if (count == 0) {
					dispatchPause();
					running = false;
				} else {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Log.e("stacktrace_tag", "stackerror:", e);
					}
				}
			}
		}
	}

	private WorkerThread worker = null;

	// 排队
	protected LinkedList<DownloadRecordBase> pendingTasks = new LinkedList<DownloadRecordBase>();

	protected final int getPendingCount() {
		return pendingTasks.size();
	}

	/**
	 * Base version does nothing and returns false; subclasses override it to perform the download.
	 */
	public boolean startDownload(Object val, Context context){
		return false;
	};

	public void dispatchPause() {
		
	}

	public final void addTask(DownloadRecordBase info, Context context) {
		// lock
		synchronized (pendingTasks) {
			if (info != null) {
				pendingTasks.add(info);
			}

			// A new worker starts only when none is running. A null info still starts one, which then
			// drains any pending tasks.
			if (worker == null || !worker.running || !worker.isAlive()) {
				worker = new WorkerThread(context);
				worker.running = true;
				worker.start();
			}
		}
	}

}
