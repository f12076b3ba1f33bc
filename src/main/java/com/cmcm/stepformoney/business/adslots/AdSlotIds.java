/*
 * Holds six fixed ad slot id strings, each with a static getter that simply returns the matching
 * constant. The reward ad loader reads them through these getters.
 */
package com.cmcm.stepformoney.business.adslots;

/**
 * 广告 slot id 集合
 */
public class AdSlotIds {
	
	public static String getSlotIdFirst() {	
		return AdSlotIds.SLOT_ID_FIRST;
	}
	
	public static String getSlotIdSecond() {	
		return AdSlotIds.SLOT_ID_SECOND;
	}
		
	public static String getSlotIdThird() {	
		return AdSlotIds.SLOT_ID_THIRD;
	}
	public static String getSlotIdFourth() {	
		return AdSlotIds.SLOT_ID_FOURTH;
	}
	public static String getSlotIdFifth() {
		return AdSlotIds.SLOT_ID_FIFTH;

	}
	public static String getSlotIdSixth() {	
		return AdSlotIds.SLOT_ID_SIXTH;
	}
	/**
	 * The ids are kept as strings because each one is passed unchanged to the ad SDK's slot-based
	 * call in RewardAdLoader.
	 */
	public static final String SLOT_ID_FIRST = "3529168";
	public static final String SLOT_ID_SECOND = "3529165";
	public static final String SLOT_ID_THIRD = "3529169";
	public static final String SLOT_ID_FOURTH = "3529157";
	public static final String SLOT_ID_FIFTH = "3529158";
	public static final String SLOT_ID_SIXTH = "3529171";
}
