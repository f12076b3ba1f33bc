/*
 * Contract for items whose shown content can be refreshed on demand.
 */
package com.cmcm.onews.ui.item;

public interface Refreshable {

	void refresh();
	
}
