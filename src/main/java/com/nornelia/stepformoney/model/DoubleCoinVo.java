package com.nornelia.stepformoney.model;

/**
 * The answer of the extra-give (doubled coins) requests.
 */
public class DoubleCoinVo {

	public int code;
	public String msg;
	public String coin;
	public String total_coin;
}
