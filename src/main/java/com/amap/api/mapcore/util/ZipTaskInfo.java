/*
 * Holds a source path, target path, checksum, version and label, all set once in the constructor
 * and exposed only through getters, with no setters and no checks on the values passed in.
 */
package com.amap.api.mapcore.util;

public class ZipTaskInfo {
	private String sourcePath;
	private String targetPath;
	private String checksum;
	private int version;
	private String label;

	public ZipTaskInfo(String sourcePath, String targetPath, String checksum,
			int version, String label) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.checksum = checksum;
		this.version = version;
		this.label = label;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getTargetPath() {
		return targetPath;
	}
	
	public String getChecksum() {
		return this.checksum;
	}

	public int getVersion() {
		return this.version;
	}
	
	public String getLabel() {
		return this.label;
	}
}
