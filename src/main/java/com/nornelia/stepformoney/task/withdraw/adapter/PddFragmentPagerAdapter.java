/*
 * Feeds a ViewPager from a fixed list of fragments, and takes each tab title from the option at
 * the same index in goodsOpts.
 */
package com.nornelia.stepformoney.task.withdraw.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nornelia.stepformoney.task.withdraw.bean.PddGoodsOpt;

import java.util.List;

public class PddFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment>      fragments;
    private List<PddGoodsOpt>   goodsOpts;
    public PddFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<PddGoodsOpt> goodsOpts) {
        super(fm);
        this.fragments = fragments;
        this.goodsOpts = goodsOpts;
    }

    @Override public Fragment getItem (int i) {
        return fragments.get(i);
    }

    @Override public int getCount () {
        return fragments.size();
    }

    /**
     * The page count comes from fragments, so goodsOpts needs at least as many entries, or this
     * lookup goes out of range.
     */
    @Nullable @Override public CharSequence getPageTitle (int position) {
        return goodsOpts.get(position).getOptName();
    }
}
