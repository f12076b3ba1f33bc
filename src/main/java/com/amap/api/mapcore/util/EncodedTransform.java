/*
 * Chain step that turns the inner result into a string via CipherUtil.toEncodedString, then back
 * into bytes.
 */
package com.amap.api.mapcore.util;

public class EncodedTransform extends ChainedTransform {
	EncodedTransform() {

	}

	public EncodedTransform(ChainedTransform next) {
		super(next);
	}

	@Override
	protected byte[] doTransform(byte[] data) {
		return CodecUtil.stringToBytes(CipherUtil.toEncodedString(data));
	}
}
