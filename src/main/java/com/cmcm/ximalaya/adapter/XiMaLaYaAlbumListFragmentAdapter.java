/*
 * Serves the caller's fragment list as pager pages in list order; the album list screen passes its
 * three sort pages here, so page index equals list index.
 */
package com.cmcm.ximalaya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class XiMaLaYaAlbumListFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public XiMaLaYaAlbumListFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter asks for a page only when its fragment is not already held by the
     * FragmentManager, so the list entry is used the first time each page is created.
     */
    @Override public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * The count is read from the list on each call; the list must not be null.
     */
    @Override public int getCount() {
        return fragments.size();
    }
}
