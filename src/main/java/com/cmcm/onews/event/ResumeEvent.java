/*
 * Data-free event; listeners act on its type and its timing text.
 */
package com.cmcm.onews.event;

public class ResumeEvent extends Event {}
