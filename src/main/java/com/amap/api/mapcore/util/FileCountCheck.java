/*
 * A condition step that is met when a directory holds at least a given number of entries; the next
 * ConditionStep is handed to the superclass.
 */
package com.amap.api.mapcore.util;

import java.io.File;

/**
 * 文件个数检测
 *
 */
public class FileCountCheck extends ConditionStep {

	private int threshold;
	
	private String directory;
	
	public FileCountCheck(int threshold, String directory, ConditionStep next) {
		super(next);
		this.threshold = threshold;
		this.directory = directory;
	}
	
	/* (non-Javadoc)
	 * @see com.amap.api.mapcore.util.ConditionStep#isThresholdReached()
	 */
	@Override
	protected boolean isThresholdReached() {
		
		int currentSize = countFiles(directory);
		
		// For example, a threshold of 5 with 5 entries returns true, and 4 entries returns false.
		if (currentSize >= threshold) {
			return true;
		}
		return false;
	}

	public int countFiles(String directory) {
		int ret = 0;
		try {
			// A missing path counts as zero. The count includes subdirectory names as well as
			// files. If list returns null, the exception is caught and reported, and the count is
			// zero.
			File f = new File(directory);
			if (f.exists()) {
				String[] list = f.list();
				ret = list.length;
			}
		} catch (Throwable e) {
			ErrorReporter.reportError(e,
					"fus", "gfn");
		}
		return ret;
	}



}
