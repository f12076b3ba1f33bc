/*
 * A TextureView used as the video surface. The two-argument constructor lets it be created from
 * layout XML.
 */
package com.us.ads;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.TextureView;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VastTextureView extends TextureView {
	protected VastTextureView() {
		super(null);
	}

	/** Inflated from the video layouts. */
	public VastTextureView(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
}
