/*
 * Declares an empty public class that has no fields or methods.
 */
package com.cmcm.onews.listener;

public class NoOpHelper {
}
