package com.cmcm.cmgame

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.cmcm.cmgame.gamedata.CmGameClassifyTabInfo
import com.cmcm.cmgame.gamedata.GameClassifyAdapter
import com.cmcm.cmgame.gamedata.GameUISettingInfo
import com.cmcm.cmgame.gamedata.SupperGameSet

/**
 * 一个分类tab的游戏网格：标题占满一行，游戏每行3个
 */
class GameInfoClassifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val classifyAdapter = GameClassifyAdapter()
    private var items = SupperGameSet()

    init {
        val grid = GridLayoutManager(context, 3)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (classifyAdapter.getItemViewType(position) == 1) 3 else 1
        }
        layoutManager = grid
        adapter = classifyAdapter
    }

    fun setGameUISettingInfo(info: GameUISettingInfo?) {
        info?.categoryTitleSize?.let { classifyAdapter.setTitleTextSize(it) }
        info?.categoryTitleColor?.let { classifyAdapter.setTitleTextColor(it) }
    }

    fun setClassifyTab(tab: CmGameClassifyTabInfo?) {
        if (tab == null) {
            return
        }
        items = SupperGameSet().getInstance(GameSdk.getGameList() ?: emptyList(), tab) ?: SupperGameSet()
        classifyAdapter.refreshData(items)
    }

    /** 最近玩过的游戏变化后重新排序 */
    fun sortByLastPlay() {
        classifyAdapter.startSortGameList()
    }
}
