/*
 * Holds a sign-in reply: a status code, a message, coin, total coin and bonus as strings, a
 * finished flag, and a uuid.
 */
package com.nornelia.stepformoney.model;

public class SignResponseVo {

	private int code;
	private String msg;
	private String coin;
	private String total_coin;
	private String bonus;
	private boolean finished;
	private String uuid;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getTotal_coin() {
		return total_coin;
	}

	public void setTotal_coin(String total_coin) {
		this.total_coin = total_coin;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * uuid has a getter but no setter in this class, so it stays null unless the field is filled
	 * some other way.
	 */
	public String getUuid() {
		return uuid;
	}

}
