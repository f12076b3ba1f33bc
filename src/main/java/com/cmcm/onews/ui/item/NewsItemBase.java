/*
 * Base for every list item: it holds the item's view type, list position, reported flag and a
 * start time in seconds, and declares the content and view methods subclasses fill in. markStart
 * sets the start time once, and helpers reuse views and adjust visibility and height.
 */
package com.cmcm.onews.ui.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class NewsItemBase {

	protected boolean reported = false;
	private long startTime = 0;
	public int position = 0;
	protected int viewType;

	public int getViewType() {
		return viewType;
	}

	public boolean isValid() {
		return true;
	}

	protected boolean needsNewHolder(View convertView, Class<?> holderClz) {
		Object tag = convertView.getTag();
		// True when the recycled view has no tag or a tag of another holder class, so the caller
		// must inflate anew.
		return tag == null || (tag != null && !holderClz.isInstance(tag));
	}

	public abstract String getTitle();

	public abstract String getFirstImage();

	public abstract View createView(LayoutInflater inflater, View convertView, boolean showImage);

	public abstract boolean isNew();

	public abstract void clearNewFlag(boolean clickAction);

	public abstract void clearStick(boolean clickAction);

	public abstract boolean isTop();

	public abstract boolean isHot();

	public abstract boolean isFixedHeight();

	public abstract String getSource();

	public long getStartTime() {
		return startTime;
	}

	public void markStart() {
		// Only the first call records; later calls keep the original time.
		if (startTime <= 0) {
			startTime = System.currentTimeMillis() / 1000;
		}
	}

	public abstract void reportExposure(boolean clicked);

	public abstract void onShown();

	public void setPosition(int pos) {
		this.position = pos;
	}

	protected void setViewVisibility(final View v, int visibility) {
		if (v != null && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}

	protected void setViewHeight(final View v, boolean visible, int height) {
		if (v != null) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Hidden views get height 0 rather than GONE; missing params default to match-parent
			// width and wrap-content height.
			if (visible) {
				params.height = height;
			} else {
				params.height = 0;
			}
			v.setLayoutParams(params);
		}
	}

	public abstract String getContentId();

	public abstract String getContentType();

    public abstract boolean isCardDisplay();
}
