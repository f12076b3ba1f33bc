/*
 * Passes the chain data through CodecUtils.encode and returns its output as this link's result.
 */
package com.amap.api.mapcore.util;

public class EncodingProcessor extends DataProcessor {

	@Override
	protected byte[] transform(byte[] bytes) {
		return CodecUtils.encode(bytes);
	}

}
