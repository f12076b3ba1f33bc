/*
 * Horizontal scroll view that snaps to an item when the finger is lifted. onLayout records one
 * snap offset per child of its first child. On ACTION_UP, snapToItem finds the item under the
 * current scroll position and, from the swipe direction and how far that item has been scrolled,
 * either keeps it or moves to the next, then smooth-scrolls to the matching offset. No snap
 * happens once the view is scrolled exactly to the end. The gesture listener returns false
 * everywhere, so it never consumes events.
 */
package com.cmcm.ad.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class MyScrollView extends HorizontalScrollView {
	private int itemCount = 0;
	private ViewGroup container = null;
	/**
	 * Never changed after initialisation, so it acts as the fallback index 0 when no item spans
	 * the scroll position.
	 */
	private int currentIndex = 0;
	private ArrayList<Integer> snapOffsets = new ArrayList<Integer>();
	private GestureDetector gestureDetector;
	private int itemMargin = 0;
	/**
	 * Only the difference upX - downX is used, to choose the swipe direction.
	 */
	private float downX = 0, upX = 0;

	public MyScrollView(Context context) {
		super(context);
		hideScrollBar();
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ScrollTapListener());
		hideScrollBar();
	}
	
	private void hideScrollBar() {
		setHorizontalScrollBarEnabled(false);
	}
	
	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
	}
	
	class ScrollTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// only the two-argument constructor creates the detector
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			// Returning true skips the base class's own handling of the lift, so its scrolling
			// does not compete with the smooth scroll.
			if (snapToItem()) {
				return true;
			}
			break;
		default:
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	private int marginForIndex(int index) {
		// The first item sits at the start, so it snaps with no gap; for example, an item with
		// left 520 and margin 20 snaps to 500.
		return (index == 0) ? 0 : itemMargin;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		snapOffsets.clear();
		ViewGroup viewgroup = (ViewGroup) getChildAt(0);
		if (viewgroup != null) {
			itemCount = viewgroup.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				// Offsets are rebuilt on every layout, so they follow the children's current
				// positions.
				snapOffsets.add(viewgroup.getChildAt(i).getLeft() - marginForIndex(i));
			}
		}
	}
	
	private boolean snapToItem() {
		if (isScrolledToEnd()) {
			return false;
		}
		
		int newIndex = currentIndex;
		// True when the finger was lifted to the right of where it went down.
		boolean moveToRight = (upX - downX > 0) ? true : false;
		float currentScrollX = getScrollX();
		
		ViewGroup viewgroup = (ViewGroup) getChildAt(0);
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View view = viewgroup.getChildAt(i);
					
			int left = view.getLeft() - marginForIndex(i);
			int right = view.getRight();
			int width = right - left;
			
			// is between left and right
			if (currentScrollX >= left && currentScrollX <= right) {
				if(!moveToRight) {
					// Example: width 900, left 0. Scroll 50 gives startX 50, below 100, so this
					// item stays; scroll 150 moves to i + 1.
					float startX = currentScrollX - left;
					float threshold = (float) (8 * width)/9;
					// stay on this item only while scrolled less than a ninth into it
					if (startX + threshold < width) {
						newIndex = i;
					} else {
						newIndex = i + 1;
					}
				} else {
					// This is the distance from the scroll position to the item's right edge. For
					// example, with width 900, left 0 and scroll 850, endX is 50, below 100, so
					// the next item is chosen.
					float endX = (width + left) - currentScrollX;
					float threshold = (float) (8 * width)/9;
					// take the next item only when less than a ninth of this one is left
					if (endX + threshold < width) {
						newIndex = i + 1;
					} else {
						newIndex = i;
					}
				}
				break;
			}
		}
		
		if (newIndex < 0) {
			newIndex = 0;
		}
		
		// i + 1 past the last item is clamped to the last offset.
		if(newIndex >= snapOffsets.size()) {
			newIndex = snapOffsets.size() - 1;
		}
		
		if (!snapOffsets.isEmpty()) {
			smoothScrollTo(snapOffsets.get(newIndex), 0);
			return true;
		}
		return false;
	}
	
	private boolean isScrolledToEnd() {
		int offset = getScrollX();
		ViewGroup viewgroup = (ViewGroup) getChildAt(0);
		// Comparing with the count from the last layout keeps itemCount - 1 a valid index.
		if (viewgroup != null && viewgroup.getChildCount() == itemCount) {
			View lastChildView = viewgroup.getChildAt(itemCount - 1);
			// Only an exact match counts as the end, so being a pixel short still snaps.
			if (lastChildView != null && offset + getWidth() == lastChildView.getRight()) {
				return true;
			}
		}
		return false;
	}
}
