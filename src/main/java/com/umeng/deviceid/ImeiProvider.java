/*
 * Supplies the "imei" domain's value by asking PermissionChecker for the IMEI with the stored
 * Context.
 */
package com.umeng.deviceid;

import android.content.Context;

import com.umeng.logging.PermissionChecker;

public class ImeiProvider extends IdProvider {
	private Context context;
	private static final String NAME = "imei";
	
	public ImeiProvider(Context ctx) {
		super(NAME);
		this.context = ctx;
	}
	
	@Override
	public String fetch() {
		return PermissionChecker.getImei(this.context);
	}

}
