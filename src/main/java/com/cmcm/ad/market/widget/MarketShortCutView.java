/*
 * Frame layout that inflates the market shortcut layout into itself and gives its snapping
 * horizontal scroll view a 10 dp gap between items.
 */
package com.cmcm.ad.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.utils.rom.HardwareInfo;

public class MarketShortCutView extends FrameLayout {
	private MyScrollView scrollView;
	private LinearLayout container;
	private Context context;
	
	public MarketShortCutView(Context context) {
		this(context, null);
	}
	
	public MarketShortCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.market_short_cut_view_layout, this);
		initViews();
	}
	
	private void initViews() {
		container = (LinearLayout) findViewById(R.id.container);
		// The inflated layout must contain a MyScrollView with id scroll, or this cast fails.
		scrollView = (MyScrollView) findViewById(R.id.scroll);
		// The gap is converted to pixels because MyScrollView subtracts it from each child's left
		// edge, except the first, when computing snap positions.
		scrollView.setItemMargin(HardwareInfo.dpToPx(context, 10));
	}
	
}
