/*
 * Supplies the context, identifiers, channel, version, timeout, user and enabled flag that
 * DeviceInfoHelper forwards.
 */
package com.telbenex.keyboard;

import android.content.Context;

public interface DeviceInfoSource {

	Context getContext();

	String getChannel();

	String getPrimaryId();

	String getSecondaryId();

	int getVersionCode();

	String getDefaultTimeout();

	boolean isEnabled();

	String getUserId();
}
