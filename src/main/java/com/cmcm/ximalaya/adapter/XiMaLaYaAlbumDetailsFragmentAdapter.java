/*
 * Serves a caller-supplied list of fragments as pager pages, page i being fragments.get(i); a null
 * list gives zero pages. The list is held by reference, so the caller owns its contents and order.
 */
package com.cmcm.ximalaya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class XiMaLaYaAlbumDetailsFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public XiMaLaYaAlbumDetailsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment for the position is already in the
     * FragmentManager.
     */
    @Override public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
