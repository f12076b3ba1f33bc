/*
 * Hosts a row of classification tabs above a pager that shows one fragment per tab. The view
 * inflates its layout when it is constructed. Then loadData applies the optional UI settings to
 * the tab strip, builds an adapter on the activity's support fragment manager and fills it with
 * fragments. initViewPager must run before initFragments, because the fragments are written into
 * the adapter it creates. The stored tab list is shared with the page listener, which reports the
 * selected tab, and window-focus gains add a capped number of further reports.
 */
package com.cmcm.cmgame

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cmcm.cmgame.gamedata.CmGameClassifyTabInfo
import com.cmcm.cmgame.gamedata.GameClassifyTabFragment
import com.cmcm.cmgame.gamedata.GameTabsClassifyAdapter
import com.cmcm.cmgame.gamedata.GameUISettingInfo
import com.cmcm.cmgame.report.GameMainReport
import com.cmcm.cmgame.view.CmAutofitViewPager
import com.cmcm.cmgame.view.tablayout.CmSlidingTabLayout
import com.google.gson.Gson

/**
 * 功能描述     : 游戏分类集合view，即tab+viewpager(分类)
 */
class GameTabsClassifyView : LinearLayout {

    /**
     * Read by applyUiSettings and serialized into every fragment, so it must be set before
     * loadData to take effect; null fields keep the tab strip's defaults.
     */
    var gameUISettingInfo: GameUISettingInfo? = null

    private var tabLayout: CmSlidingTabLayout? = null

    private var viewPager: CmAutofitViewPager? = null

    private var tabsAdapter: GameTabsClassifyAdapter? = null

    /**
     * Lets the page listener map a selected position back to its tab; it stays null until
     * initFragments runs and is replaced on every loadData.
     */
    private var tabs: List<CmGameClassifyTabInfo>? = null

    private var reportTimes = 0

    /**
     * Kept so that a repeated loadData can detach the previous listener, which would otherwise
     * report each selection twice.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // tabId 没有选中，参数为空串
        if (hasWindowFocus && visibility == View.VISIBLE && ++reportTimes < 5) {
            GameMainReport().reportClick("", "", 1, 0, 0)
        }
    }

    private fun init(context: Context) {
        initView(context)
    }

    private fun initView(context: Context) {
        initTabsView(context)
    }

    private fun initTabsView(context: Context) {
        setVerticalGravity(1)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children to this layout, so the returned
        // view is this and the lookups below search those children.
        val view = inflater.inflate(R.layout.cmgame_sdk_classify_tabs_layout, this)

        // The safe casts leave a field null if the id is missing or has another type, and every
        // later ?. call on it then does nothing.
        tabLayout = view.findViewById<View>(R.id.gameClassifyTabLayoutTitle) as? CmSlidingTabLayout
        viewPager = view.findViewById<View>(R.id.gameClassifyViewPager) as? CmAutofitViewPager
    }

    private fun applyUiSettings() {
        gameUISettingInfo?.let {
            it.indicatorColor?.let { color -> tabLayout?.setIndicatorColor(color) }
            it.indicatorHeight?.let { color -> tabLayout?.setIndicatorHeight(color) }
            it.indicatorCornerRadius?.let { color -> tabLayout?.setIndicatorCornerRadius(color) }
            it.textSelectColor?.let { color -> tabLayout?.setTextSelectColor(color) }
            it.textUnselectColor?.let { color -> tabLayout?.setTextUnselectColor(color) }
        }
    }

    /**
     * 加载数据
     *
     * @param activity 必须是FragmentActivity的子类
     * @param tabs 分类tab数据
     */
    fun loadData(activity: Activity?, tabs: List<CmGameClassifyTabInfo>) {

        applyUiSettings()

        // With a null activity only the UI settings are applied, and the given tabs are ignored.
        activity?.let {
            if (activity !is FragmentActivity) {
                throw RuntimeException("The parameters type of the init method must is FragmentActivity")
            }

            initViewPager(activity)
            initFragments(tabs)
        }
    }

    /**
     * 初始化ViewPager
     * @param activity activity
     */
    private fun initViewPager(activity: FragmentActivity) {
        // Each call creates a fresh adapter, so reloading replaces the earlier pages instead of
        // appending to them.
        tabsAdapter = GameTabsClassifyAdapter(activity.supportFragmentManager)
        viewPager?.adapter = tabsAdapter
        tabLayout?.setViewPager(viewPager)

        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Positions come from the adapter, which initFragments fills from this same list,
                // so they index it directly.
                tabs?.get(position)?.run {
                    // 点击分类统计
                    GameMainReport().reportTab(tabId, 1)
                }
            }
        }.also { pageChangeListener = it })
    }

    /**
     * 初始化Fragment
     * @param tabs
     */
    private fun initFragments(tabs: List<CmGameClassifyTabInfo>) {
        val fragments = mutableListOf<Fragment>()
        val titles = mutableListOf<String>()
        // Stored before the pages are built, so the listener attached just before sees the current
        // list.
        this.tabs = tabs
        val gson = Gson()
        tabs.forEach {
            val tabInfoJson = gson.toJson(it)
            // The same settings are serialized again for each tab, and each fragment receives both
            // values as JSON strings.
            val uiSettingJson = gson.toJson(gameUISettingInfo)
            val fragment = GameClassifyTabFragment.newInstance(tabInfoJson, uiSettingJson)
            titles.add(it.tabName)
            fragments.add(fragment)
        }

        tabsAdapter?.setData(fragments, titles)
        // Keeping every page off-screen means no tab fragment is destroyed while swiping; for
        // example, 6 tabs give a limit of 6. With an empty list the limit is 0, which ViewPager
        // raises to its default of 1.
        viewPager?.offscreenPageLimit = fragments.size
        // The adapter is notified before the tab strip, so the strip rebuilds its titles from the
        // updated page count.
        tabsAdapter?.notifyDataSetChanged()
        //数据改变后调用
        tabLayout?.notifyDataSetChanged()
    }
}
