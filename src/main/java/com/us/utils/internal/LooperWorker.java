/*
 * Shows a download prompt and reports the user's answer, and runs tasks on a private background
 * thread. promptGps decides between confirming at once, showing a toast or showing an alert
 * dialog, and answers through onConfirm or onCancel. Each LooperWorker starts its own
 * HandlerThread in the constructor, and post queues runnables to it in order.
 */
package com.us.utils.internal;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cmcm.report.listener.AdListener;
import com.us.api.R;
import com.us.utils.DeviceHelper;
import com.us.utils.NetworkHelper;

public final class LooperWorker {
	private HandlerThread thread;
	private Handler handler;
	public static void promptGps(Context mContext, final AdListener listener) {
		if (mContext != null) {
			// Off a fast network the prompt is skipped and onConfirm fires at once. A null context
			// does nothing.
			if (NetworkHelper.isFastNetwork(mContext)) {
				// On MIUI above API 22 with an application context, a toast replaces the dialog
				// and the listener is confirmed without waiting for the user.
				if(DeviceHelper.isMiui()&& Build.VERSION.SDK_INT > 22 && mContext instanceof  Application){
					Toast.makeText(mContext, mContext.getString(R.string.downloading_minu_toast),Toast.LENGTH_LONG).show();
					listener.onConfirm();
				}else {
					AlertDialog alertDialog = new AlertDialog.Builder(mContext)
							.setTitle(R.string.gps_prompt_title)
							.setMessage(R.string.gps_prompt_context)
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											listener.onCancel();
										}
									})
							.setPositiveButton(R.string.download,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											listener.onConfirm();
										}
									}).create();
					// The window type depends on MIUI and SDK level. MIUI at 22 or below and other
					// devices above 22 use TYPE_TOAST. Other devices at 22 or below use
					// TYPE_SYSTEM_ALERT, and MIUI above 22 keeps the default.
					alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					if (DeviceHelper.isMiui()) {
						if (android.os.Build.VERSION.SDK_INT <= 22) {
							alertDialog.getWindow().setType(
									WindowManager.LayoutParams.TYPE_TOAST);
						}
					} else {
						if (android.os.Build.VERSION.SDK_INT <= 22) {
							alertDialog.getWindow().setType(
									WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						} else {
							alertDialog.getWindow().setType(
									WindowManager.LayoutParams.TYPE_TOAST);
						}
					}
					try {
						alertDialog.show();
					}catch (Exception e){
						listener.onCancel();
					}
				}
			} else {
				listener.onConfirm();
			}
		}
	}
	public LooperWorker(String tag) {
		super();
		// thread is always null in a fresh instance, so every construction starts a new thread
		// named by tag.
		if(thread==null){
			thread = new HandlerThread(tag);
			thread.start();
			handler = new Handler(thread.getLooper());
		}
	}
	public final void post(Runnable task){
		handler.post(task);
	}
}
