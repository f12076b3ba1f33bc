/*
 * Carries a single read flag to listeners; its log text starts with EventNewsRead.
 */
package com.cmcm.onews.event;

public class NewsReadStateEvent extends Event {
	private boolean read;

	public NewsReadStateEvent(boolean read) {
		super();
		this.read = read;
	}

	public boolean getRead() {
		return this.read;
	}

	@Override
	public String toString() {
		return String.format("EventNewsRead %s-> %s", super.toString(),
				this.read);
	}
}
