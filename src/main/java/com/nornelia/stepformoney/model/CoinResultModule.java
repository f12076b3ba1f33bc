package com.nornelia.stepformoney.model;

import java.util.List;

/**
 * The answer of /4/api/tab/classify: the tasks listed under the coin result. task_id is the
 * action code ActionDispatcher opens; id, title and link are its action values.
 */
public class CoinResultModule {

	private int code;
	private String msg;
	private List<CoinResultListBean> list;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<CoinResultListBean> getList() {
		return list;
	}

	public static class CoinResultListBean {
		private String id;
		private String task_id;
		private String title;
		private String desc;
		private String icon;
		private String link;
		private String button_title;
		private int residual_times;

		public String getId() {
			return id;
		}

		public String getTask_id() {
			return task_id;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getIcon() {
			return icon;
		}

		public String getLink() {
			return link;
		}

		public String getButton_title() {
			return button_title;
		}

		public int getResidual_times() {
			return residual_times;
		}
	}
}
