/*
 * Point quad tree over projected items, filled by insert and queried by collectItems. A node keeps
 * items until its list exceeds its depth-based capacity, then hands further items to four children
 * split at its centre, so earlier items stay in the upper nodes. Queries return items inside a
 * window; given an area threshold they stop descending into small nodes and take only a leading
 * share of each child's items, which thins crowded points.
 */
package com.amap.api.mapcore.util;

import com.amap.api.maps.model.MultiPointItem;
import com.autonavi.amap.mapcore.IPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiPointQuadTree {

	private final IntRect bounds;
	private List<MultiPointItem> items;
	private final int depth;
	private int capacity = 30;
	private List<MultiPointQuadTree> children = null;

	private MultiPointQuadTree(IntRect r, int depth) {
		this.bounds = r;
		this.depth = depth;
		this.capacity = capacityForDepth(this.depth);
	}

	protected MultiPointQuadTree(IntRect r) {
		this(r, 0);
	}

	private MultiPointQuadTree(int x1, int x2, int y1, int y2, int depth) {
		this(new IntRect(x1, x2, y1, y2), depth);
	}

	/**
	 * 50 at the root, falling to 5 from depth 6 on.
	 */
	private int capacityForDepth(int depth) {
		switch (depth) {
		case 0:
			return 50;
		case 1:
			return 30;
		case 2:
			return 20;
		case 3:
			return 20;
		case 4:
			return 10;
		case 5:
			return 10;
		default:
			return 5;
		}
	}

	protected void insert(MultiPointItem item) {
		IPoint point = item.getIPoint();
		// Points outside the root bounds are dropped; children receive items without this check.
		if (bounds.containsXY(point.x, point.y)) {
			addToChild(point.x, point.y, item);
		}
	}

	private void addToChild(int x, int y, MultiPointItem item) {
		if (items == null) {
			items = new ArrayList<MultiPointItem>();
		}
		// A node stores capacity + 1 items before passing any down, since the test is size >
		// capacity; e.g. the root holds 51. At depth 40 splitting stops and further items stay in
		// that node.
		if (items.size() > capacity && depth < 40) {
			if (children == null)
				split();
			if (children != null) {
				// Children are ordered top-left, top-right, bottom-left, bottom-right; a point on
				// a centre line goes to the right or bottom child.
				if (y < bounds.centerY) {
					if (x < bounds.centerX)
						children.get(0).addToChild(x, y, item);
					else
						children.get(1).addToChild(x, y, item);
				} else {
					if (x < bounds.centerX)
						children.get(2).addToChild(x, y, item);
					else
						children.get(3).addToChild(x, y, item);
				}
			}
		} else
			items.add(item);
	}

	private void split() {
		this.children = new ArrayList<MultiPointQuadTree>(4);
		this.children.add(new MultiPointQuadTree(bounds.left, bounds.centerX,
				bounds.top, bounds.centerY, depth + 1));
		this.children.add(new MultiPointQuadTree(bounds.centerX, bounds.right,
				bounds.top, bounds.centerY, depth + 1));
		this.children.add(new MultiPointQuadTree(bounds.left, bounds.centerX,
				bounds.centerY, bounds.bottom, depth + 1));
		this.children.add(new MultiPointQuadTree(bounds.centerX, bounds.right,
				bounds.centerY, bounds.bottom, depth + 1));
	}

	/**
	 * Drops the children without clearing their lists.
	 */
	protected void clear() {
		children = null;
		if (items != null)
			items.clear();
	}

	protected void collectItems(IntRect window, Collection<MultiPointItem> list,
			double mapAreaRatio) {
		collectItemsRecursive(window, list, 1f, mapAreaRatio);
	}

	/**
	 * ratio is the share of this node's list to scan, taken from the front in insertion order; the
	 * root uses 1.
	 */
	private void collectItemsRecursive(IntRect window,
			Collection<MultiPointItem> list, float ratio, double mapAreaRatio) {
		if (bounds.overlapsRect(window)) {
			if (items != null) {
				final int count = (int) (items.size() * ratio);
				for (int count1 = 0; count1 < count; count1++) {
					final MultiPointItem item = items.get(count1);
					if (window.containsPoint(item.getIPoint()))
						list.add(item);
				}
			}
			float newRatio = ratio;
			// Node area divided by the threshold sets the children's share: above 1 they take all
			// items, below 0.7 they are skipped after this node's own items, and in between a
			// quadratic gives about 0.02 at 0.7, 0.25 at 0.8 and 0.99 at 1.0.
			if (mapAreaRatio > 0) {
				double screenAreaRatio = ((double) bounds.bottom - bounds.top)
						* ((double) bounds.right - bounds.left) / mapAreaRatio;
				if (screenAreaRatio < 0.7f)
					return;
				newRatio = (screenAreaRatio > 1) ? 1
						: (float) (4.8188 * screenAreaRatio * screenAreaRatio
								- 4.9339 * screenAreaRatio + 1.1093);
			}
			if (children != null) {
				for (int count = 0; count < children.size(); count++) {
					children.get(count).collectItemsRecursive(window, list,
							newRatio, mapAreaRatio);
				}
			}
		}
	}

}
