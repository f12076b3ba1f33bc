/*
 * Empty class with no fields or methods.
 */
package com.cmcm.ad.data.listener;

public class AdPlaceholder {

}
