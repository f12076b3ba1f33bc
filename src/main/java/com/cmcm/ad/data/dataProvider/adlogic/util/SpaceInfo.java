/*
 * Holds a volume's total and available sizes in bytes, both starting at zero.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

public class SpaceInfo {
	public long total = 0;
	public long available = 0;
}
