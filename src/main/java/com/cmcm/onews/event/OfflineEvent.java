/*
 * Holds a type and state, with an online flag derived from state in setState.
 */
package com.cmcm.onews.event;

public class OfflineEvent extends Event {
	private int type;
	private int state;
	/**
	 * Stays true until setState runs.
	 */
	private boolean online = true;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public void setState(int state) {
		this.state = state;
		// Any state above 0 means online; 0 or a negative value such as -1 means offline.
		if (this.state > 0) {
			this.online = true;
		} else {
			this.online = false;
		}
	}

	public int getState() {
		return this.state;
	}

	public boolean getOnline() {
		return this.online;
	}

	public static OfflineEvent create(int type, int state) {
		OfflineEvent event = new OfflineEvent();
		// setState must run for online to match state; create does so after setType.
		event.setType(type);
		event.setState(state);
		return event;
	}

	@Override
	public String toString() {
		return String.format("EventOffline %s %s -> %s", super.toString(),
				String.valueOf(this.type), String.valueOf(this.state));
	}
}
