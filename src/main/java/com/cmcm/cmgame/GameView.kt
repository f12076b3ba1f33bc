package com.cmcm.cmgame

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cmcm.cmgame.gamedata.GameInfo
import com.cmcm.cmgame.image.ImageLoader
import com.cmcm.cmgame.util.AppGlobals
import com.cmcm.cmgame.util.DeviceUtil

/**
 * 游戏中心（宿主页面放置的 view）：有分类数据时显示分类tab（GameTabsClassifyView），
 * 否则显示游戏列表，最近玩过的游戏排在最前；点击启动H5游戏
 */
class GameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val listView = RecyclerView(context)
    private val adapter = GameAdapter()
    private val tabsView = GameTabsClassifyView(context)

    init {
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tabsView.visibility = View.GONE
        addView(tabsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 绑定宿主页面：加载游戏列表，并在最近玩过的游戏变化时刷新
     */
    fun bindActivity(activity: Activity) {
        val tabs = GameSdk.getGameCategories()
        if (!tabs.isNullOrEmpty() && activity is FragmentActivity) {
            listView.visibility = View.GONE
            tabsView.visibility = View.VISIBLE
            tabsView.loadData(activity, tabs)
        } else {
            loadGames()
        }
        NotifyReceiverManager.registerNotifyReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                loadGames()
                sortClassifyViews(tabsView)
            }
        })
    }

    fun getTabsView(): GameTabsClassifyView = tabsView

    private fun sortClassifyViews(view: View) {
        if (view is GameInfoClassifyView) {
            view.sortByLastPlay()
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                sortClassifyViews(view.getChildAt(i))
            }
        }
    }

    fun getGames(): List<GameInfo> = adapter.games

    private fun loadGames() {
        val games = GameSdk.getGameList() ?: emptyList()
        // 最近玩过的（记录中越晚越靠前）排在最前，其余保持原顺序
        val lastPlayed = LastPlayGameUtils.getLastPlayGameRecordList().map { it.gameId }.reversed()
        adapter.games = games.sortedBy { game ->
            val index = lastPlayed.indexOf(game.gameId)
            if (index < 0) Int.MAX_VALUE else index
        }
        adapter.notifyDataSetChanged()
    }

    private class GameHolder(view: View, val icon: ImageView, val name: TextView) : RecyclerView.ViewHolder(view)

    private inner class GameAdapter : RecyclerView.Adapter<GameHolder>() {
        var games: List<GameInfo> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameHolder {
            val padding = DeviceUtil.dpToPx(parent.context, 12f).toInt()
            val row = LinearLayout(parent.context)
            row.orientation = LinearLayout.HORIZONTAL
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val iconSize = DeviceUtil.dpToPx(parent.context, 48f).toInt()
            val icon = ImageView(parent.context)
            row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
            val name = TextView(parent.context)
            name.setPadding(padding, 0, 0, 0)
            row.addView(name)
            return GameHolder(row, icon, name)
        }

        override fun getItemCount(): Int = games.size

        override fun onBindViewHolder(holder: GameHolder, position: Int) {
            val game = games[position]
            holder.name.text = game.name
            holder.icon.setImageDrawable(null)
            if (AppGlobals.getUserInfo() != null && !game.iconUrl.isNullOrEmpty()) {
                ImageLoader.load(holder.itemView.context, game.iconUrl, holder.icon)
            }
            holder.itemView.setOnClickListener { GameSdk.startGame(game) }
        }
    }
}
