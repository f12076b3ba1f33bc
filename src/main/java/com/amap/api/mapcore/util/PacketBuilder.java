/*
 * Builds a byte record from platform, product, token and app version code, followed by a seconds
 * timestamp and the content string. The constructor and setContent bound the sizes so the content
 * length fits the two-byte prefix from encodeLength. buildPacket writes whatever content
 * setContent last stored.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class PacketBuilder {
	private String platform;
	private String product;
	private String token;
	private String content;
	private Context appContext;

	public PacketBuilder(Context context, String platform, String product,
			String token) throws AMapException2 {
		if (TextUtils.isEmpty(token) || token.length() > 256) {
			throw new AMapException2("无效的参数 - IllegalArgumentException");
		}
		appContext = context.getApplicationContext();
		this.platform = platform;
		this.product = product;
		this.token = token;
	}

	public void setContent(String content) throws AMapException2 {
		if (TextUtils.isEmpty(content) || content.length() > 65536) {
			throw new AMapException2("无效的参数 - IllegalArgumentException");
		}
		byte[] encodedBytes = ByteUtil.encode(content);
		// The encoded form must fit the two-byte length prefix, whose largest value is 65535.
		if (encodedBytes != null && encodedBytes.length > 65535) {
			throw new AMapException2("无效的参数 - IllegalArgumentException");
		}
		this.content = content;
	}

	/**
	 * Big-endian, so 0x01020304 gives {1, 2, 3, 4}.
	 */
	public byte[] intToBytes(int length) {
		
		byte[] buf = new byte[4];
		buf[0] = (byte) ((length >> 24) & 0xFF);
		buf[1] = (byte) ((length >> 16) & 0xFF);
		buf[2] = (byte) ((length >> 8) & 0xFF);
		buf[3] = (byte) (length & 0xFF);
		return buf;
	}

	/**
	 * Returns a two-byte big-endian length of the encoded content field, so 300 bytes give {1,
	 * 44}. It returns {0, 0} when the argument is empty or encoding gives null.
	 */
	public byte[] encodeLength(String encoded) {
		byte[] temp = null;
		if (TextUtils.isEmpty(encoded)) {
			temp = new byte[] { 0, 0 };
		} else {
			byte[] encodedBytes = ByteUtil.encode(content);
			if (encodedBytes == null) {
				temp = new byte[] { 0, 0 };
			} else {
				int contentLength = encodedBytes.length;

				temp = new byte[] { (byte) (contentLength / 256),
						(byte) (contentLength % 256) };
			}
		}
		return temp;
	}

	public byte[] buildPacket() {
		byte[] result = new byte[0];
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			ByteUtil.writeField(out, platform);
			ByteUtil.writeField(out, product);
			ByteUtil.writeField(out, token);
			ByteUtil.writeField(out,
					String.valueOf(DeviceInfo.getVersionCode(appContext)));
			int timestamp;
			try {
				// Seconds since the epoch, cut to int so the value fits the four-byte field.
				timestamp = (int) (System.currentTimeMillis() / 1000);
			} catch (Throwable e) {
				timestamp = 0;
			}
			out.write(intToBytes(timestamp));
			// After the four text fields come the four-byte timestamp, the two-byte length and
			// then the content bytes.
			out.write(encodeLength(content));
			out.write(ByteUtil.encode(content));
			result = out.toByteArray();
		} catch (Throwable e) {
			ErrorReporter.report(e, "se", "tds");
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (Throwable e2) {
					e2.printStackTrace();
				}
			}
		}
		return result;
	}
}
