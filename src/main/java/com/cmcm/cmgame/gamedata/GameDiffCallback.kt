package com.cmcm.cmgame.gamedata

import android.os.Bundle
import android.support.v7.util.DiffUtil

/**
 * 分类列表重排时的差异：同一节点按 uuid 识别，最近玩过标记变化时只刷新标记
 */
class GameDiffCallback(private val oldList: List<GameClassifyNode>, private val newList: List<GameClassifyNode>) :
    DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].uuid == newList[newItemPosition].uuid

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].isLastPlay == newList[newItemPosition].isLastPlay

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val payload = Bundle()
        payload.putInt("key_show_last_play_game", if (newList[newItemPosition].isLastPlay) 1 else 0)
        return payload
    }
}
