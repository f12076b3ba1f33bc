/*
 * Declares a public class with no declared members or behavior.
 */
package com.cmcm.onews.ui;

public class EmptyMarker {
}
