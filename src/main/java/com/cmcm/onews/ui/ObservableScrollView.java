/*
 * A ScrollView that passes each scroll change to one optional listener, along with itself and the
 * new and old horizontal and vertical offsets. Setting null stops the forwarding.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
		this.scrollListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is read on each callback, so a replacement takes effect on the next scroll.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
}
