package com.cm.base.infoc.core;

/**
 * 上报任务的提交者。提交的任务先排队，由实现类在工作线程中发送，结果回调给任务
 */
public abstract class AbstractReporter {

	private static AbstractReporter instance = null;

	public static AbstractReporter getInstance() {
		return instance;
	}

	public static void setReporter(AbstractReporter reporter) {
		instance = reporter;
	}

	public enum ReportType {
		REP_PRIVATE_DATA
	}

	/** 队列中的一条消息，type 2 为私有数据 */
	public static class ReportMessage {
		public int type;
		public ReportTask task;

		public ReportMessage(int type, ReportTask task) {
			this.type = type;
			this.task = task;
		}
	}

	public static abstract class ReportTask {
		public abstract void onReport(ReportType type, boolean success, String msg);

		public void send(ReportType type, boolean success, String msg) {
			onReport(type, success, msg);
		}
	}

	protected AsyncQueue<ReportMessage> queue = null;

	// 立即发送
	public abstract void reportData(ReportTask task);

	// 排队发送，没有队列时立即发送
	public void submit(ReportTask task) {
		if (task == null) {
			return;
		}
		if (queue != null) {
			queue.enqueue(new ReportMessage(2, task));
		} else {
			reportData(task);
		}
	}
}
