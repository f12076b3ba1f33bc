/*
 * Base type for all events on the bus: post() stamps the post time and hands the event to
 * EventManager, and the mark methods record when handling starts and ends.
 */
package com.cmcm.onews.event;

import android.os.Message;

public class Event {
	public static final int MESSAGE_WHAT = 20140508;
	protected long postTime = 0;
	protected long startTime = 0;
	protected long endTime = 0;
	protected int handleCount = 0;

	/**
	 * Only the first call records a time, so repeat calls keep the earliest start.
	 */
	public void markStarted() {
		if (this.startTime == 0) {
			this.startTime = System.currentTimeMillis();
		}
	}

	public static boolean isEvent(Message message) {
		return message.what == Event.MESSAGE_WHAT && message.obj != null
				&& message.obj instanceof Event;
	}

	public void markFinished() {
		// Counts every call, while the end time is kept from the first one.
		++this.handleCount;
		if (this.endTime == 0) {
			this.endTime = System.currentTimeMillis();
		}
	}

	public void post() {
		this.postTime = System.currentTimeMillis();
		EventManager.getInstance().send(this);
	}

	@Override
	public String toString() {
		// Example: posted at 1000, started at 1050, finished at 1200 gives life 200, queue 50 and
		// work 150; an unset stamp stays 0.
		return String.format("(:LIFE-TIME %d :IN-QUEUE %d :WORK-TIME %d)",
				this.endTime - this.postTime,
				this.startTime - this.postTime,
				this.endTime - this.startTime);
	}
}
