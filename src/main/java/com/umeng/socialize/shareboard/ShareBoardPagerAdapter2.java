/*
 * Feeds a ViewPager with pages of share items. setData has the PageBuilder split the item list
 * into 2D grids, stores them, and notifies the pager. instantiateItem asks the same builder to
 * turn one grid into a view and attaches it, and destroyItem detaches it. Because getItemPosition
 * always reports POSITION_NONE, each setData call makes the pager rebuild every page instead of
 * reusing old views.
 */
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页显示的PagerAdapter,可以指定初始的分享平台
 *
 */
class ShareBoardPagerAdapter2 extends PagerAdapter {

	private List<ShareItem[][]> pages = new ArrayList<ShareItem[][]>();
	private Context context;
	private PageBuilder builder;

	public ShareBoardPagerAdapter2(Context context, ShareBoardConfig config, List<ShareItem> items) {
		super();
		this.context = context;
		builder = new PageBuilder(config);
		setData(items);
	}
	
	public ShareBoardPagerAdapter2(Context context, ShareBoardConfig config) {
		this(context, config, null);
	}
	
	public void setData(List<ShareItem> items) {
		// The list is cleared before anything is added, so a null item list leaves zero pages
		// rather than the previous ones.
		pages.clear();
		if (items != null ) {
			pages.addAll(builder.buildPages(items));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = builder.createPageView(context, pages.get(position));
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
