/*
 * Chain step that converts the inner result to a string, appends "||1" and converts it back to
 * bytes.
 */
package com.amap.api.mapcore.util;

public class MarkedTransform extends ChainedTransform {

	MarkedTransform() {

	}

	public MarkedTransform(ChainedTransform next) {
		super(next);
	}

	@Override
	protected byte[] doTransform(byte[] data) {
		StringBuilder builder = new StringBuilder();
		builder.append(CodecUtil.bytesToString(data)).append("||").append(1);
		return CodecUtil.stringToBytes(builder.toString());
	}

}
