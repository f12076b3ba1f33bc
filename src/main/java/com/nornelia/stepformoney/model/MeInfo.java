/*
 * Extends BaseResponse with today's and total coin counts as ints, both 0 until set.
 */
package com.nornelia.stepformoney.model;

public class MeInfo extends BaseResponse {

	private int today_coin;
	private int total_coin;

	public int getToday_coin() {
		return today_coin;
	}

	public void setToday_coin(int today_coin) {
		this.today_coin = today_coin;
	}

	public int getTotal_coin() {
		return total_coin;
	}

	public void setTotal_coin(int total_coin) {
		this.total_coin = total_coin;
	}

}
