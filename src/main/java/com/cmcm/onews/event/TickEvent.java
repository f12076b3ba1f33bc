/*
 * Empty event created fresh on each EventPoster.postTick call.
 */
package com.cmcm.onews.event;

public class TickEvent extends Event {

}
