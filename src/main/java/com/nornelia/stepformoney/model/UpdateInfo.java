package com.nornelia.stepformoney.model;

/**
 * The answer of /2/api/check_update: status 1 a newer version is out (type 1 forced, 3 silent),
 * 0 none.
 */
public class UpdateInfo {

	private int code;
	private int status;
	private int type;
	private String version;
	private String version_desc;
	private String description;
	private String button_content;
	private String url;

	public int getCode() {
		return code;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public String getVersion_desc() {
		return version_desc;
	}

	public String getDescription() {
		return description;
	}

	public String getButton_content() {
		return button_content;
	}

	public String getUrl() {
		return url;
	}
}
