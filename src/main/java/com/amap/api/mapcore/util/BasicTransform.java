/*
 * Chain step that passes the result of any inner step through CodecUtil.encodeBytes.
 */
package com.amap.api.mapcore.util;

public class BasicTransform extends ChainedTransform {
	public BasicTransform() {

	}

	public BasicTransform(ChainedTransform next) {
		super(next);
	}

	@Override
	protected byte[] doTransform(byte[] raw) {
		return CodecUtil.encodeBytes(raw);
	}
}
