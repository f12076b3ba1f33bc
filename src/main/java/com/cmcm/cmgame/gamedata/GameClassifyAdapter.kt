/*
 * Shows a grid of game category titles and game tiles in a RecyclerView, built from a
 * SupperGameSet flattened into GameClassifyNode items. An itemType of 1 marks a title row and 2
 * marks a game tile. refreshData replaces the whole list and redraws every row, first reordering
 * it by the last-played record when that feature is on. startSortGameList reorders again after a
 * 400 ms main-thread delay and dispatches a DiffUtil result, so only the changed rows move or
 * rebind. A Bundle payload can switch a tile's last-played badge without a full rebind, and title
 * style set on the adapter is applied each time a title row binds.
 */
package com.cmcm.cmgame.gamedata

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cmcm.cmgame.GameSdk
import com.cmcm.cmgame.LastPlayGameUtils
import com.cmcm.cmgame.R
import com.cmcm.cmgame.image.ImageLoader
import com.cmcm.cmgame.report.GameMainReport
import com.cmcm.cmgame.util.PrefsUtil
import com.cmcm.cmgame.util.RandomUtil

class GameClassifyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A value of -1 means keep the layout's own style, and TitleHolder checks for this same
     * literal, matching the companion NONE constants.
     */
    private var mTitleTextSize = -1F
    private var mTitleTextColor = -1


    companion object {
        const val TITLE_TEXT_COLOR_NONE = -1
        const val TITLE_TEXT_SIZE_NONE = -1F
    }

    /**
     * dataList is what the adapter counts and binds, while originData is the set it came from and
     * the source that later re-sorts clone.
     */
    private var dataList: List<GameClassifyNode> = mutableListOf()
    private var originData: SupperGameSet? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is the item's itemType, so each holder cast should match; any other type
        // binds nothing.
        when (dataList[position].itemType) {
            2 -> {
                (holder as? GameHolder)?.setData(dataList[position], position)
            }
            1 -> {
                (holder as? TitleHolder)?.setData(dataList[position],position,mTitleTextSize,mTitleTextColor)
            }
            else -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type except 2, including 1, inflates the title layout.
        return if (viewType == 2) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.cmgame_sdk_item_game_classify_grid,
                    parent, false
                )
            GameHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.cmgame_sdk_item_title_game_grid,
                parent,
                false
            )
            TitleHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return dataList[position].itemType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is read, as a Bundle, and each of its keys is handled; an empty
        // payload list falls through to a full bind.
        if (payloads.isNotEmpty()) {
            val item = dataList[position]
            when (item.itemType) {
                2 -> {
                    val gameHolder = holder as? GameHolder
                    val bundle: Bundle = payloads[0] as Bundle
                    for (key: String? in bundle.keySet()) {
                        when (key) {
                            "key_show_last_play_game" -> {
                                // 显示刚玩过游戏标记
                                val showTipType = bundle.get("key_show_last_play_game") as Int
                                // A value of 1 turns the badge on and anything else turns it off,
                                // and the flag is saved on the node so later full binds keep it.
                                item.showLastPlayGame = showTipType == 1
                                gameHolder?.setDataForPayloads(item, position)
                            }
                        }
                    }
                }
            }
        } else {
            // The base class forwards to the two-argument bind, which redraws the whole row.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * 刷新数据
     */
    fun refreshData(data: SupperGameSet) {
        this.originData = data
        this.dataList = data.toList()
        // When last-play is on and records exist, a clone of the set is sorted by them. A
        // non-empty result replaces both dataList and originData; otherwise the unsorted list from
        // toList stays.
        if (data.getMLastPlayEnable()) {
            val toList = LastPlayGameUtils.getLastPlayGameRecordList()
            if (toList.isNotEmpty()) {
                originData?.getInstanceClone()?.let {
                    val sortList = it.getSortList(toList)
                    if (!sortList.isNullOrEmpty()) {
                        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(
                            GameDiffCallback(
                                dataList,
                                sortList
                            ), true
                        )
                        this.dataList = sortList
                        this.originData = it
                    }
                }
            }
        }
        // Redraws all rows whether or not sorting took place.
        notifyDataSetChanged()
    }

    fun startSortGameList() {
        // checkSort changes dataList and notifies the adapter, so it runs on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({
            checkSort()
        }, 400)
    }

    private fun checkSort() {
        val toList = LastPlayGameUtils.getLastPlayGameRecordList()
        if (toList.isNotEmpty()) {
            originData?.getInstanceClone()?.let {
                val sortList = it.getSortList(toList)
                if (!sortList.isNullOrEmpty()) {
                    // Compares the current list with the sorted one, with move detection on.
                    // dataList must be swapped before dispatchUpdatesTo so the rebinds it triggers
                    // read the new order.
                    val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(
                        GameDiffCallback(
                            dataList,
                            sortList
                        ), true
                    )
                    this.dataList = sortList
                    this.originData = it
                    result.dispatchUpdatesTo(this)
                }
            }
        }
    }

    class GameHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gameIconIv: ImageView = itemView.findViewById<View>(R.id.gameIconIv) as ImageView
        private val gameNameTv: TextView = itemView.findViewById<View>(R.id.gameNameTv) as TextView
        private val onlineNumTv: TextView = itemView.findViewById<View>(R.id.onlineNumTv) as TextView
        private val tipsView:ImageView = itemView.findViewById<View>(R.id.tipsView) as ImageView

        fun setData(gameClassifyNode: GameClassifyNode, position: Int) {
            // Holders are recycled, so the badge is hidden first in case the previous item showed
            // it; a node without gameInfo returns with it hidden.
            tipsView.visibility = View.GONE
            val item = gameClassifyNode
            if (item.itemType == 0) {
                onlineNumTv.visibility = View.GONE
                gameIconIv.setImageResource(R.drawable.cmgame_sdk_stay_tuned)
                itemView.setOnClickListener(null)
            } else {
                val gameInfo = item.gameInfo ?: return
                ImageLoader.loadImage2(
                    gameIconIv.context,
                    gameInfo.getIconUrl(),
                    gameIconIv,
                    R.drawable.cmgame_sdk_default_loading_game
                )
                gameNameTv.text = gameInfo.getName()
                // The stored count for this game id, or a seed from randomInt(10000, 20000) on
                // first use, is raised by randomInt(50) and saved back, so it grows on every bind.
                // For example, 12000 stored plus 30 shows 12030 and stores 12030.
                val online = PrefsUtil.getInt(
                    gameInfo.getGameId(),
                    RandomUtil.randomInt(10000, 20000)
                ) + RandomUtil.randomInt(50)
                PrefsUtil.putInt(gameInfo.getGameId(), online)
                onlineNumTv.text = String.format(
                    onlineNumTv.resources.getString(R.string.cmgame_sdk_format_online_num),
                    online
                )
                onlineNumTv.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    // Row and column are 1-based for a three-column grid, taken from the bind-time
                    // adapter position, which counts title rows too. Position 7 gives row 3,
                    // column 2.
                    val vertical = position / 3 + 1
                    val horizontalIdx = position % 3 + 1
                    GameMainReport().reportClick(
                        gameInfo.getName(),
                        gameInfo.getGameType(),
                        2,
                        vertical.toShort(),
                        horizontalIdx.toShort()
                    )
                    // The click is reported before this check, so it is logged even when no game
                    // starts.
                    if (gameInfo.getName() == null) {
                        return@setOnClickListener
                    }
                    GameSdk.startGame(gameInfo)
                }
                if(item.showLastPlayGame) {
                    tipsView.setImageResource(R.drawable.cmgame_sdk_game_last_play_tip)
                    tipsView.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Used by the payload path; it updates only the badge and leaves the icon, name and click
         * handler from the last full bind.
         */
        fun setDataForPayloads(gameClassifyNode: GameClassifyNode, position: Int) {
            tipsView.visibility = View.GONE
            if(gameClassifyNode.gameInfo != null && gameClassifyNode.showLastPlayGame) {
                tipsView.setImageResource(R.drawable.cmgame_sdk_game_last_play_tip)
                tipsView.visibility = View.VISIBLE
            }
        }
    }

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<View>(R.id.tvTitle) as TextView
        fun setData(gameClassifyNode: GameClassifyNode, position: Int, titleSize: Float,titleColor:Int) {
            val item = gameClassifyNode
            // Setting the paint's textSize gives a raw pixel size, without the unit conversion
            // TextView.setTextSize applies.
            if(titleSize != -1F) {
                tvTitle.paint?.let {
                    it.textSize = titleSize
                }
            }
            if(titleColor != -1) {
                tvTitle.setTextColor(titleColor)
            }
            tvTitle.text = item.title
        }
    }


    /**
     * Only stored here; it takes effect the next time a title row binds.
     */
    fun setTitleTextColor(titleTextColor: Int) {
        this.mTitleTextColor = titleTextColor
    }

    fun setTitleTextSize(titleTextSize: Float) {
        this.mTitleTextSize = titleTextSize
    }

}
