package com.cmcm.onews.event.report;

/**
 * Type and id of the source an event refers to.
 */
public class ReferInfo {

	/**
	 * Same two fields as the refer object the events build by hand.
	 */
	private String type;
	private String id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
