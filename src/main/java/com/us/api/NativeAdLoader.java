/*
 * Builds an AdCore for one placement and wraps the caller's AdEventListener, so each result and
 * error is first reported through AdSdkManager.reportEventCodes and then forwarded.
 * AdDisplayConfig holds the display settings handed to the core before a load, and release and
 * setOrderId delegate straight to the core.
 */
package com.us.api;

import android.content.Context;
import android.content.Intent;

import com.cmcm.report.listener.AdListener;
import com.us.ads.AdCore;

/**
 * Loads ads through {@link AdCore} and passes the results to an {@link AdEventListener}.
 */
public class NativeAdLoader {
	/**
	 * Byte action codes, separate from the int ACTION_SHOW and ACTION_CLOSE values below, which
	 * reuse the numbers 1 and 2.
	 */
	public static final byte ACTION_CLICK = 1;
	public static final byte ACTION_DOWNLOAD = 2;
	public static final byte ACTION_INSTALL = 3;

	public static final int ACTION_SHOW = 1;
	public static final int ACTION_CLOSE = 2;
	

	private AdCore core;
	
    public interface AdEventListener {
    	int EVENT_ONE = 1;
    	int EVENT_TWO = 2;
    	int EVENT_THREE = 3;
    	int EVENT_FOUR = 4;
    	int EVENT_FIVE = 5;
    	int EVENT_SIX = 6;
    	int EVENT_SEVEN = 7;
    	
        boolean onResult(int action, int state, Intent context, AdScheduleConfig adResult);
        
        void onError(int event, int errorCode, String errorStr);
    }
    public static class AdDisplayConfig {
        private boolean enabled = true;//switch
        private boolean cancelable = true;//close
        /**
         * Defaults: a 10 * 1000 = 10000 ms timeout, at most and at least one ad, a 72-hour
         * interval, and notifications on with NotiActivity as the target.
         */
        private int timeoutMs = 10 * 1000;//timeout
        private int maxCount = 1;//single Ad limit
        private int minCount = 1;//single Ad suggestionLimit
        private int intervalHours = 72;
        private boolean showNotification = true;//push on or off
        private Class<?> targetActivity = NotiActivity.class;//push Activity
        public boolean isEnabled() {
			return enabled;
		}
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		public boolean isCancelable() {
			return cancelable;
		}
		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}
		public int getTimeoutMs() {
			return timeoutMs;
		}
		public void setTimeoutMs(int timeoutMs) {
			this.timeoutMs = timeoutMs;
		}
		public int getMaxCount() {
			return maxCount;
		}
		public void setMaxCount(int maxCount) {
			this.maxCount = maxCount;
		}
		public int getMinCount() {
			return minCount;
		}
		public void setMinCount(int minCount) {
			this.minCount = minCount;
		}
		public int getIntervalHours() {
			return intervalHours;
		}
		public void setIntervalHours(int intervalHours) {
			this.intervalHours = intervalHours;
		}
		public boolean isShowNotification() {
			return showNotification;
		}
		public void setShowNotification(boolean showNotification) {
			this.showNotification = showNotification;
		}
		public Class<?> getTargetActivity() {
            return targetActivity;
        }
        public void setTargetActivity(Class<?> targetActivity) {
            this.targetActivity = targetActivity;
        }
    }
	public NativeAdLoader(Context context, final String placementId, final AdEventListener listener) {
		// Context and listener must both be non-null: otherwise the constructor returns with core
		// unset, and every other method uses core.
		if (context == null) {
			return;
		}
		if(null == listener){
			return ;
		}
		core = new AdCore();
		final AdEventListener inner = new AdEventListener() {
			

			@Override
			public boolean onResult(int action, int state, Intent context,
					AdScheduleConfig adResult) {
				// Results are reported with the byte 1 and the action cast to byte, which keeps
				// only its low 8 bits; the caller's listener then supplies the return value.
				AdSdkManager.reportEventCodes(placementId, (byte) 1,
						(byte) action, "", 0);
				return listener.onResult(action, state,
						context, adResult);
			}

			@Override
			public void onError(int event, int errorCode, String errorStr) {
				// Errors are reported with the byte 3, the event code, the message and the error
				// code, then forwarded unchanged.
				AdSdkManager.reportEventCodes(placementId, (byte) 3,
						(byte) event, errorStr, errorCode );
				listener.onError(event, errorCode, errorStr);
			}
		};
		core.init(context, placementId, inner);
	}

	public void loadWithConfig(AdDisplayConfig config) {
		// The config is set before load so that the load sees it.
		core.setDisplayConfig(config);
		core.load();
	}

	public void release() {
		core.release();
	}

	public void setOrderId(String orderId) {
		core.setOrderId(orderId);
	}
}
