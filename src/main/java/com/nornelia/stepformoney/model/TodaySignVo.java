package com.nornelia.stepformoney.model;

/**
 * One day of the seven-day sign-in row as the sign dialog shows it: status 1 can sign, 2 made up,
 * 3 signed; date is yyyy-MM-dd; value is the day's coins and bonus the extra coins of that day.
 */
public class TodaySignVo {

	private int status;
	private String bonus;
	private String date;
	private String value;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
