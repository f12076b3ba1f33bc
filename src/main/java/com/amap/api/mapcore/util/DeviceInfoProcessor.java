/*
 * Prefixes the data passing through the chain with a block of version, device and app fields. Each
 * field is written by CodecUtils.writeField in a fixed order, and a single zero byte ends the
 * block. The block is rebuilt on every transform, so it reflects the context values at that
 * moment.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;

public class DeviceInfoProcessor extends DataProcessor {

	public static int majorVersion = 13;
	public static int minorVersion = 6;
	private Context context;

	public DeviceInfoProcessor(Context context, DataProcessor next) {
		super(next);
		this.context = context;
	}

	@Override
	protected byte[] transform(byte[] data) {
		byte[] deviceInfo = buildDeviceInfo(context);
		// The output is the info block followed by the input bytes unchanged, so the input must
		// not be null here.
		byte[] res = new byte[deviceInfo.length + data.length];
		System.arraycopy(deviceInfo, 0, res, 0, deviceInfo.length);
		System.arraycopy(data, 0, res, deviceInfo.length, data.length);
		return res;
	}

	private byte[] buildDeviceInfo(Context context) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Stays empty if any field write throws, and transform then passes the data through with
		// no prefix.
		byte[] result = new byte[0];
		try {
			StringBuilder sb = new StringBuilder("1.2.");
			sb.append(majorVersion).append(".").append(minorVersion);
			CodecUtils.writeField(bos, sb.toString());
			CodecUtils.writeField(bos, "Android");
			CodecUtils.writeField(bos, DeviceInfo.getDeviceId(context));

			CodecUtils.writeField(bos, DeviceInfo
					.getSecondaryDeviceId(context));
			CodecUtils.writeField(bos, DeviceInfo.getHardwareId(context));

			CodecUtils.writeField(bos, Build.MANUFACTURER);
			CodecUtils.writeField(bos, Build.MODEL);
			CodecUtils.writeField(bos, Build.DEVICE);
			CodecUtils.writeField(bos, DeviceInfo.getDeviceExtras(context));
			CodecUtils.writeField(bos, AppInfo
					.getAppName(context));
			CodecUtils.writeField(bos, AppInfo.getPackageName(context));
			CodecUtils.writeField(bos, AppInfo.getAppVersion(context));
			// A zero byte marks the end of the field list.
			bos.write(new byte[] { 0 });

			result = bos.toByteArray();
		} catch (Throwable e) {
			ErrorReporter.reportError(e,
					"sm", "gh");
		} finally {
			try {
				bos.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
