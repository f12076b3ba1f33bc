package com.cmcm.ad.data.dataProvider.adlogic.adBean;

/**
 * Marks an ad whose clicks are handled by its own network view, so the generic ad view attaches
 * no click listener to it.
 */
public interface ClickExemptAd {
}
