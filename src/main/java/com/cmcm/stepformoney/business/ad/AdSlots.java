/*
 * Holds one ad slot id as an implicitly public static final constant.
 */
package com.cmcm.stepformoney.business.ad;

public interface AdSlots {

    String slotId = "3529100";
}
