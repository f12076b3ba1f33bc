/*
 * Represents one row of the "file" table, whose fields are mapped to the columns named in the
 * DbColumn annotations: file name, md value, SDK name, version, dex version and status. New
 * instances come from the nested Builder, which takes every field except status, and status
 * defaults to "copy". The static for* helpers put column-name/value pairs into a map and hand it
 * to DbOperator.buildWhere, returning the condition string used to query or update rows of this
 * table.
 */
package com.amap.api.mapcore.util;

import java.util.HashMap;
import java.util.Map;

@DbTable(name = "file")
public class ApiParams {
	@DbColumn(name = "fname", type = 6)
	private String fileName;
	@DbColumn(name = "md", type = 6)
	private String md5;
	@DbColumn(name = "sname", type = 6)
	private String sdkName;
	@DbColumn(name = "version", type = 6)
	private String version;
	@DbColumn(name = "dversion", type = 6)
	private String dexVersion;
	@DbColumn(name = "status", type = 6)
	private String status;



	private ApiParams () {
	}
	
	public ApiParams(Builder builder) {
		fileName = builder.fileName;
		md5 = builder.md5;
		sdkName = builder.sdkName;
		version = builder.version;
		dexVersion = builder.dexVersion;
		status = builder.status;
	}
	
	/**
	 * Map keys must match the DbColumn names above, since buildWhere gets nothing else to name
	 * columns; here rows are selected by SDK name and dex version.
	 */
	public static String forDexVersion(String name, String dexVersion) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sname", name);
		map.put("dversion", dexVersion);
		return DbOperator.buildWhere(map);
	}
	
	public static String forStatus(String name, String status) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sname", name);
		map.put("status", status);
		return DbOperator.buildWhere(map);
	}
	
	public static String forSdkName(String name) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sname", name);
		return DbOperator.buildWhere(map);
	}
	
	public static String forFileName(String fileName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fname", fileName);
		return DbOperator.buildWhere(map);
	}
	
	/**
	 * Matches all four identifying columns; HashMap iteration order is unspecified, so the order
	 * of conditions in the result need not follow the put order.
	 */
	public static String forFileAndVersion(String fileName, String sdkName, String version, String dexVersion) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fname", fileName);
		map.put("sname", sdkName);
		map.put("dversion", dexVersion);
		map.put("version", version);
		return DbOperator.buildWhere(map);
	}
	
	public String getFileName() {
		return fileName;
	}

	public String getMd5() {
		return md5;
	}

	public String getSdkName() {
		return sdkName;
	}

	public String getVersion() {
		return version;
	}

	public String getDexVersion() {
		return dexVersion;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Status is the only field that can change after construction.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public static class Builder {
		private String fileName;
		private String md5;
		private String sdkName;
		private String version;
		private String dexVersion;
		/**
		 * Used unless withStatus overrides it before build.
		 */
		private String status = "copy";

		public Builder(String fileName, String md5, String sdkName, String version, String dexVersion) {
			this.fileName = fileName;
			this.md5 = md5;
			this.sdkName = sdkName;
			this.version = version;
			this.dexVersion = dexVersion;
		}

		public Builder withStatus(String status) {
			this.status = status;
			return this;
		}

		public ApiParams build() {
			return new ApiParams(this);
		}
	}
}
