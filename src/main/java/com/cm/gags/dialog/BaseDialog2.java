/*
 * A Dialog base that dims what lies behind it and wraps every content view in a full-size
 * FrameLayout. It records the content's natural size and anchors the window to the bottom at full
 * width when shown. applyLayoutParams and createLayoutParams are hooks that let subclasses change
 * the dimming and how content sits in the wrapper.
 */
package com.cm.gags.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cmcm.onews.sdk.R;

public class BaseDialog2 extends Dialog {
	private View contentView;
	private int contentWidth;
	private int contentHeight;

	public BaseDialog2(Context context) {
		this(context, R.style.SmartDialogStyle);
	}

	public BaseDialog2(Context context, int themeResId) {
		super(context, themeResId);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// applyLayoutParams runs inside the constructor, before a subclass's fields are
		// initialized, so overrides must not rely on those fields.
		applyLayoutParams(attributes);
		getWindow().setAttributes(attributes);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	public void applyLayoutParams(WindowManager.LayoutParams lp) {
		lp.dimAmount = 0.6F;
	}

	public FrameLayout wrapInFrameLayout(View contentView) {
		FrameLayout containerLayout = new FrameLayout(getContext());
		containerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		containerLayout.addView(contentView, createLayoutParams());
		return containerLayout;
	}

	public FrameLayout.LayoutParams createLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		return lp;
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflated without a parent so the View overload can wrap it.
		View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
		setContentView(view);
	}
	
	@Override
	public void setContentView(View view) {
		contentView = view;
		FrameLayout containLayout = wrapInFrameLayout(view);
		// Measuring with UNSPECIFIED specs gives the view's natural size, free of window limits;
		// getContentWidth and getContentHeight report it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		contentWidth = view.getMeasuredWidth();
		contentHeight = view.getMeasuredHeight();
		super.setContentView(containLayout);
	}
	
	public View getContentView() {
		return contentView;
	}
	
	public int getContentWidth() {
		return contentWidth;
	}
	
	public int getContentHeight() {
		return contentHeight;
	}

	@Override
	public void show() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Size and gravity are reapplied on every show, overriding any width or height set earlier
		// on the window.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		super.show();
	}
}
