/*
 * Large list-item ad view that only chooses its layout; view lookup, binding and styling come from
 * the list-item base class, and the overrides here just call through to it.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;

/**
 * Ad List Item Big View.
 * 
 */
public class AdListItemBigView extends AdBaseListItemView {

	public static final String TAG = "AdBigListItemView";

	public AdListItemBigView(Context context) {
		super(context);
	}

	public AdListItemBigView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdListItemBigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getChildLayout() {
		// Styling reaches whichever of the base's declare, body and divider ids this layout
		// contains.
		return R.layout.layout_listitem_big_ad;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void bindAdData(NativeAd ad) {
		super.bindAdData(ad);
	}

	@Override
	public void resetData() {
		super.resetData();
	}

	@Override
	public void changeAdStyle(AdViewStyle style) {
		super.changeAdStyle(style);

	}
}
