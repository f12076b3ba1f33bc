/*
 * Contract for a pager indicator that listens to ViewPager page changes and follows a ViewPager's
 * current item.
 */
package com.cmcm.onews.ui.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void notifyDataSetChanged();

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
