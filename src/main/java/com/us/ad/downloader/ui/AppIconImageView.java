/*
 * An ImageView that holds a string image id set by callers and catches any exception thrown while
 * drawing, logging its message instead of letting it leave onDraw.
 */
package com.us.ad.downloader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class AppIconImageView extends ImageView {

	private String imageId;

	private final String logTag = AppIconImageView.class.getSimpleName();
	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The exception is logged under the class's simple name and the draw call returns
		// normally.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			Log.e(logTag, "ondraw:" + e.getLocalizedMessage());
		}
	}

	public AppIconImageView(Context context) {
		super(context);
	}

	public AppIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
