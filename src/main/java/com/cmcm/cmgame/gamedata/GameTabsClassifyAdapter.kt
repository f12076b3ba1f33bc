package com.cmcm.cmgame.gamedata

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * 分类tab的页面
 */
class GameTabsClassifyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var fragments: List<Fragment> = emptyList()
    private var titles: List<String> = emptyList()

    fun setData(fragments: List<Fragment>, titles: List<String>) {
        this.fragments = fragments
        this.titles = titles
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
