/*
 * Turns a list of ShareItem into pages for a pager: PageBuilder groups the items into one item
 * grid per page. Each page view is built only when the pager asks for that position. setItems can
 * be called again to replace all pages.
 */
package com.umeng.socialize.shareboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.socialize.shareboard.widgets.SocializePagerAdapter;

import java.util.ArrayList;
import java.util.List;

class ShareBoardPagerAdapter extends SocializePagerAdapter {

    private Context context;
    
    /**
     * Each entry is one page's item grid as returned by PageBuilder.buildPages.
     */
    private List<ShareItem[][]> pages = new ArrayList<ShareItem[][]>();
    
    private PageBuilder pageBuilder;

    public ShareBoardPagerAdapter(Context context, ShareBoardConfig config, List<ShareItem> sharePlatformItems) {
        this.context = context;
        this.pageBuilder = new PageBuilder(config);
        this.setItems(sharePlatformItems);
    }
    
    public ShareBoardPagerAdapter(Context context, ShareBoardConfig config) {
        this(context, config, null);
    }
    
    public void setItems(List<ShareItem> sharePlatformItems) {
    	// Clearing first means a null list leaves zero pages rather than keeping the old ones.
    	this.pages.clear();
    	if(sharePlatformItems!=null){
    		this.pages.addAll(this.pageBuilder.buildPages(sharePlatformItems));
    	}
    	this.notifyDataSetChanged();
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
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageBuilder.createPageView(context, pages.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
