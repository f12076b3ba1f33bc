package com.nornelia.stepformoney.model;

import java.util.ArrayList;

/**
 * The answer of /3/api/sign_in/list, cached as it came: the server time (epoch milliseconds, as a
 * string) and the days of the current seven-day row.
 */
public class ToDaySignRecordVo {

	public int code;
	public String msg;
	public String timstamp;
	public ArrayList<Record> record_list = new ArrayList<>();

	public static class Record {
		public String day;
		public int status;
		public String bonus;
		public String coin;
	}
}
