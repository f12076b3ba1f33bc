/*
 * Accumulates the bytes passed to append2 in an in-memory buffer. When the chain runs, it hands
 * the whole accumulated content onward and ignores the chain's own input.
 */
package com.amap.api.mapcore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 缓存处理器
 */
public class BufferedOutputProcessor extends DataProcessor {

	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public BufferedOutputProcessor() {
		super();
	}

	public BufferedOutputProcessor(DataProcessor next) {
		super(next);
	}

	@Override
	protected byte[] transform(byte[] bytes) {

		byte[] res = buffer.toByteArray();
		try {
			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A fresh buffer is installed after each drain, so the next batch starts empty and earlier
		// bytes are not emitted a second time.
		buffer = new ByteArrayOutputStream();

		return res;
	}

	/* (non-Javadoc)
	 * @see com.amap.api.mapcore.util.DataProcessor#append2(byte[])
	 */
	@Override
	public void append2(byte[] bytes) {
		try {
			buffer.write(bytes);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
