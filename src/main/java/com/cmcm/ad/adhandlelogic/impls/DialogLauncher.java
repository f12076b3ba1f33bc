/*
 * Static pass-through that shows a dialog for an ad by handing every argument unchanged to
 * AdDialog.showDialog.
 */
package com.cmcm.ad.adhandlelogic.impls;

import android.content.Context;

import com.cmcm.ad.sdk.config.ConfigReader;

public class DialogLauncher {
	public static void show(Context context, ConfigReader ad,
			String message, String title, DialogCallback callback) {
		AdDialog.showDialog(context, ad, message, title, callback);
	}
}
