/*
 * Static readers for telephony and display values: the subscriber ID, the GSM location area code
 * and cell ID, a system serial property, and the screen size in pixels. The telephony and serial
 * readers catch every exception, print it, and return a fallback ("", 0 or null) instead of
 * passing the failure on.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class MobileInfoUtil {

	public static String getIMSI(Context context) {

		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mobileSubscribeId = mTelephonyMgr.getSubscriberId();
			// A null ID becomes "", so a missing ID and a failure both return "".
			if (mobileSubscribeId == null)
				mobileSubscribeId = "";

			return mobileSubscribeId;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	public static int getLAC(Context context) {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String operator = mTelephonyMgr.getNetworkOperator();
			// The parsed MCC and MNC are not used for the result, but an operator string shorter
			// than three characters or not numeric throws here and sends the method to the 0
			// fallback; an empty operator "" is one such case.
			@SuppressWarnings("unused")
			int mcc = Integer.parseInt(operator.substring(0, 3));
			@SuppressWarnings("unused")
			int mnc = Integer.parseInt(operator.substring(3));

			// The cast throws when the cell location is not a GsmCellLocation, and that case also
			// returns 0.
			GsmCellLocation location = (GsmCellLocation) mTelephonyMgr
					.getCellLocation();
			return location.getLac();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static int getCID(Context context) {

		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Same checks as getLAC: a short or non-numeric operator string, or a location that is
			// not GSM, returns 0.
			String operator = mTelephonyMgr.getNetworkOperator();
			@SuppressWarnings("unused")
			int mcc = Integer.parseInt(operator.substring(0, 3));
			@SuppressWarnings("unused")
			int mnc = Integer.parseInt(operator.substring(3));

			GsmCellLocation location = (GsmCellLocation) mTelephonyMgr
					.getCellLocation();
			return location.getCid();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static String getSerialNumber() {
		Class<?> c ;
		String serial = null ;
		try {
			// Looks up the hidden SystemProperties class by reflection. Because get is static, the
			// object passed to invoke is ignored. Any failure leaves serial null, and the method
			// returns null in that case.
			c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class); 
			serial = (String) get.invoke(c, "ro.serialno"); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return serial == null ? null : serial.toUpperCase();
	}

	public static int getScreenWidth(Context ctx) {
		int screenWidth;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Both size methods read the default display's metrics into a new DisplayMetrics each time
		// and return one dimension.
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		return screenWidth;
	}

	public static int getScreenHeight(Context ctx) {
		int screenHeight;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		return screenHeight;
	}
}
