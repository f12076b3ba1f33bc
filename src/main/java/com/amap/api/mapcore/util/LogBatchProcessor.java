/*
 * Collects log strings given to append2 as comma-separated {"log":"..."} objects. When the chain
 * runs, it emits the joined text as bytes and resets, ignoring the chain input.
 */
package com.amap.api.mapcore.util;

/**
 * 日志批量处理器
 */
public class LogBatchProcessor extends DataProcessor {

	private StringBuilder buffer = new StringBuilder();
	private boolean first = true;
	
	public LogBatchProcessor() {
		super();
	}
	
	public LogBatchProcessor(DataProcessor next) {
		super(next);
	}
	
	@Override
	protected byte[] transform(byte[] data) {
		String format = buffer.toString();
		byte[] res = CodecUtils.stringToBytes(format);
		setInput(res);
		// Resetting the flag and clearing the buffer start a new batch after each drain.
		first = true;
		buffer.delete(0, buffer.length());
		return res;
	}

	/* (non-Javadoc)
	 * @see com.amap.api.mapcore.util.DataProcessor#append2(byte[])
	 */
	@Override
	public void append2(byte[] data) {
		String log = CodecUtils.bytesToString(data);
		// The flag keeps a comma out before the first entry, so appending "a" then "b" gives
		// {"log":"a"},{"log":"b"}.
		if (first) {
			first = false;
		} else {
			buffer.append(",");
		}
		buffer.append("{\"log\":\"").append(log).append("\"}");
	}

}
