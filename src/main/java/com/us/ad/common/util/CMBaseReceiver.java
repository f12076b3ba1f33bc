/*
 * Abstract BroadcastReceiver base declaring a class-name log tag and a retry delay of 500.
 */
package com.us.ad.common.util;

import android.content.BroadcastReceiver;

public abstract class CMBaseReceiver extends BroadcastReceiver {

	private static final String tag = CMBaseReceiver.class.getSimpleName();

	private static int retryDelay = 500;

}
