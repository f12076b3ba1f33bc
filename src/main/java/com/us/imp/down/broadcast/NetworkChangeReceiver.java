/*
 * Reads the current network type on each connectivity broadcast and passes it through AppContext's
 * broadcast listener to every registered listener.
 */
package com.us.imp.down.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.us.imp.down.app.AppContext;
import com.us.utils.NetworkHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = NetworkHelper.getNetworkType(context);
		AppContext.getInstance().getBroadcastListener().onNetworkChange(type);
	}

}
