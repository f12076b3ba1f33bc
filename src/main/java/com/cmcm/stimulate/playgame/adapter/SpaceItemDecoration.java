package com.cmcm.stimulate.playgame.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds mSpace to the left, right and bottom of every item. Together with the first item's top,
 * rows end up one mSpace apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	int mSpace;
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.left = mSpace;
		outRect.right = mSpace;
		outRect.bottom = mSpace;

		// Add top margin only for the first item to avoid double space between items
		if (parent.getChildAdapterPosition(view) == 0) {
			outRect.top = mSpace;
		}
	}

	public SpaceItemDecoration(int space) {
		this.mSpace = space;
	}

}
