package com.e.d;

/**
 * Status of an ad request: a code and an optional message.
 */
public class AdStatus {
	private String message;
	private int code;
	
	/**
	 * Status codes start at 10, so the no-argument constructor's default code 0 matches none of
	 * them.
	 */
	public final static int STATUS_READY = 10;
	public final static int STATUS_SHOWN = 11;
	public final static int STATUS_FAILED =  12;
	
	public AdStatus() {
	}
	
	public AdStatus(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	
}
