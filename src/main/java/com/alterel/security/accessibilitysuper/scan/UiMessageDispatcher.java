package com.alterel.security.accessibilitysuper.scan;

import android.os.Handler;
import android.os.Message;

import com.alterel.security.accessibilitysuper.guide.StepListener;
import com.alterel.security.accessibilitysuper.guide.StepTracker;
import com.alterel.security.accessibilitysuper.ui.OneKeyPermissionHelper;

/**
 * Delivers UI events to the OneKeyPermissionHelper and an optional StepListener on the handler's
 * thread. Each message's arg1 is a step index, resolved through getStep. The message type then
 * decides whether to show text or report a step change, a failure, the start or the end.
 */
public class UiMessageDispatcher extends MessageSender {
	public static final int MSG_SHOW_TEXT = 1;
	public static final int MSG_ITEM_CLICKED = 2;
	public static final int MSG_ITEM_LONG_CLICKED = 3;
	public static final int MSG_FINISHED = 4;
	public static final int MSG_STARTED = 5;

	private OneKeyPermissionHelper view = null;
	private boolean paused = false;
	protected StepListener listener = null;

	public UiMessageDispatcher(OneKeyPermissionHelper view) {
		this.view = view;
		// Bound to the looper of the thread that constructs this dispatcher.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					int arg = msg.arg1;
					// The lookup runs for every message type; a text message sent with sendObject
					// has arg1 0, so step 0 is fetched and not used.
					StepTracker step = UiMessageDispatcher.this.view.getStep(arg);
					switch (msg.what) {
					case MSG_SHOW_TEXT:
						// obj must be a String; any other type throws ClassCastException, which
						// the catch below logs.
						String text = (String) msg.obj;
						UiMessageDispatcher.this.view.showText(text);
						break;
					case MSG_ITEM_CLICKED:
						if (listener != null && !paused) {
							listener.onStepChanged(step, arg);
						}
						break;
					case MSG_ITEM_LONG_CLICKED:
						if (listener != null && !paused) {
							listener.onStepFailed(step, arg);
						}
						break;
					case MSG_FINISHED:
						if (listener != null) {
							listener.onEnd();
						}
						break;
					case MSG_STARTED:
						if (listener != null) {
							listener.onBegin();
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * With a null listener, step and start/end events are dropped, but text is still shown.
	 */
	public void setListener(StepListener l) {
		listener = l;
	}
}
