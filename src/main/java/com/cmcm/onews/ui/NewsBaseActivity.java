/*
 * Base activity for the news screens that tracks how long a screen is visible, listens to the
 * app's event bus and offers an animated toast. onCreate registers with EventManager and onDestroy
 * unregisters, so the two stay paired. onResume and onPause bracket a StopWatch whose seconds go
 * to ReadStats. Subclasses supply the toast views and animator and may override logMessage.
 */
package com.cmcm.onews.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.event.Event;
import com.cmcm.onews.event.EventListener;
import com.cmcm.onews.event.EventManager;
import com.cmcm.onews.report.ReadStats;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.util.BackgroundThread;
import com.cmcm.onews.util.StopWatch;

public class NewsBaseActivity extends FragmentActivity implements EventListener {

	public static final String KEY_FROM = ":from";
	public static final int FROM_LIST = 1;
	public static final int FROM_WIDGET = 2;
	
	public static final String KEY_RELATED_FROM = ":related_from";
	public static final String KEY_RELATED_UPACK = ":related_upack";
    public static final String KEY_RELATED_CONTENT_ID = ":related_contentid";
	
	public static final String KEY_TAB_INFOC_TABLE = ":tab_infoc_table";
	public static final String KEY_TAB_INFOC_DATA = ":tab_infoc_data";
	public static final String KEY_NEWS = ":news";
    public static final String KEY_SCENARIO = ":scenario";
	
	public static final int FROM_DETAIL = 1;
	public static final int FROM_PUSH = 2;
	
	protected static final long ANIMATION_DURATION = 2000;

	protected ObjectAnimator toastAnimator;
	protected RelativeLayout toastLayout;
	protected TextView toastText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        EventManager.getInstance().addListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// The launch source, which stays FROM_LIST when the extra is missing or there is no
			// intent.
			from = intent.getIntExtra(KEY_FROM, FROM_LIST);
		}

		// When the launching intent names a tab table, that name and its data bundle are forwarded
		// to the return handler off the main thread. Without the extra, nothing is sent.
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				if(intent != null && !TextUtils.isEmpty(intent.getStringExtra(KEY_TAB_INFOC_TABLE))){
					if(NewsUiManager.DEFAULT_INSTANCE.getReturnHandler() != null){
						NewsUiManager.DEFAULT_INSTANCE.getReturnHandler().onResult(intent.getStringExtra(KEY_TAB_INFOC_TABLE), intent.getBundleExtra(KEY_TAB_INFOC_DATA));
					}
				}
			}
		});
	}


	@Override
	protected void onDestroy() {
        EventManager.getInstance().removeListener(this);
		super.onDestroy();
		active = false;
	}
	
	protected StopWatch reportHelper = new StopWatch();
	protected volatile boolean active = false;

	protected int from = FROM_LIST;

	public int getFrom() {
		return from;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the watch resumed in onResume and adds its elapsed seconds to ReadStats at each
		// pause.
		reportHelper.stop();
		ReadStats.getInstance().addReadNum(reportHelper.getElapsedSeconds());
	}
	@Override
	protected void onResume() {
		super.onResume();
		reportHelper.resume();
	}
    protected void logMessage(Event event) {
        if (SdkLogger.debug) {
            SdkLogger.log("    * RECV : " + event);
        }
    }

    @Override
    public final void onEvent(final Event event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logMessage(event);
            }
        });
    }

	protected void showToast(String text) {
		// Does nothing until a subclass sets all three fields. Cancelling first restarts the 2000
		// ms animation when toasts come in quick succession.
		if (toastAnimator != null && toastLayout != null && toastText != null) {
			toastAnimator.cancel();
			toastLayout.setVisibility(View.VISIBLE);
			toastText.setText(text);
			toastAnimator.setDuration(ANIMATION_DURATION);
			toastAnimator.start();
		}
	}

}
