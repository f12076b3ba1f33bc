/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.cmcm.ad.ui.view;

public class AdViewStub {
}
