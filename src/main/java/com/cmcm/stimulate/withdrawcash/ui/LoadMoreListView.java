/*
 * A ListView that asks for the next page of items when scrolling stops at the end of the list.
 * onScroll records how far the visible range reaches. onScrollStateChanged checks that record once
 * scrolling goes idle. If the end is reached, it sets the loading flag, calls the registered
 * listener and shows the footer's progress area. The caller must then call onLoadFinished to clear
 * the flag and hide the footer before another load can start.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cmcm.ad.stimulate.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footerView;
	private int totalCount;
	private int visibleEnd;
	private boolean loading = false;
	private OnLoadListener loadListener;

	public LoadMoreListView(Context context) {
		super(context);

		initFooter(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initFooter(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initFooter(context);
	}

	public void setOnILoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	/**
	 * The footer is added as a list footer so it sits after the last row. It stays hidden until a
	 * load begins. The view also registers itself as its own scroll listener.
	 */
	private void initFooter(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.footer_layout, null);

		addFooterView(footerView);
		footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	/**
	 * Until this runs, loading stays true and no further onLoad call is made.
	 */
	public void onLoadFinished() {
		loading = false;
		footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	// Requests the next page once the list has come to rest at its last item.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// totalCount includes the footer. With 20 rows plus the footer, first visible 12 and 9
		// visible, visibleEnd is 21, which equals 21, so the load fires.
		if (visibleEnd == totalCount && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& !loading) {
			loading = true;
			loadListener.onLoad();
			footerView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		// One past the last visible position.
		visibleEnd = firstVisibleItem + visibleItemCount;
		this.totalCount = totalItemCount;
	}

}
