/*
 * Carries page and size for a refresh request; the -1 defaults are always overwritten by the
 * constructor.
 */
package com.cmcm.onews.event;

public class NewsLoadRefreshEvent extends Event {// 应用通知主动刷新

	private int page = -1;
	private int size = -1;

	public NewsLoadRefreshEvent(int page, int size) {
		super();
		this.page = page;
		this.size = size;
	}

	public int getPage() {
		return this.page;
	}

	public int getSize() {
		return this.size;
	}

	@Override
	public String toString() {
		// Only page appears in the log text; size is left out.
		return String.format("EventNewsLoadRefresh %s -> %s",
				super.toString(), String.valueOf(this.page));
	}
}
