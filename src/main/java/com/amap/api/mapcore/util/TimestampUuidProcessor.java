/*
 * Prepends a header to the chain data made of the local timestamp, a random UUID and a trailing
 * space.
 */
package com.amap.api.mapcore.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class TimestampUuidProcessor extends DataProcessor {

	public TimestampUuidProcessor() {
		super();
	}

	public TimestampUuidProcessor(DataProcessor next) {
		super(next);
	}

	@Override
	protected byte[] transform(byte[] data) {
		StringBuffer sb = new StringBuffer();
		sb.append(
				new SimpleDateFormat("yyyyMMdd HHmmss").format(new Date()))
				.append(" ").append(UUID.randomUUID().toString()).append(" ");
		byte[] sbbuffer = null;
		// The header is 15 timestamp characters, a space, 36 UUID characters and a space, 53 in
		// all. Any other length yields an empty array, which drops the input data as well.
		if (sb.length() != 53) {
			sbbuffer = new byte[0];
		} else {

			sbbuffer = CodecUtils.stringToBytes(sb.toString());
			byte[] res = new byte[sbbuffer.length + data.length];
			System.arraycopy(sbbuffer, 0, res, 0, sbbuffer.length);
			System.arraycopy(data, 0, res, sbbuffer.length, data.length);
			sbbuffer = res;
		}
		return sbbuffer;
	}

}
