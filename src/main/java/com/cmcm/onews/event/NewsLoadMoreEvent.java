/*
 * Carries one position int to listeners; the -1 default is always replaced by the constructor.
 */
package com.cmcm.onews.event;

public class NewsLoadMoreEvent extends Event {// 加载更多
	private int position = -1;

	public NewsLoadMoreEvent(int position) {
		super();
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}

	@Override
	public String toString() {
		return String.format("EventNewsLoadMore %s -> %s", super.toString(),
				String.valueOf(this.position));
	}
}
