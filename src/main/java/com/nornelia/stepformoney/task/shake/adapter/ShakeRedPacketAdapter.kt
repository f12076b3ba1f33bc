/*
 * Binds each ShakeTaskItemBean in a BaseQuickAdapter list to its row. It fills in the task name
 * and sub name, shows or hides the video icon by videoType, and swaps the finished mark with the
 * action button by status.
 */
package com.nornelia.stepformoney.task.shake.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nornelia.stepformoney.R
import com.nornelia.stepformoney.task.shake.bean.ShakeTaskItemBean

class ShakeRedPacketAdapter(layoutResId: Int, data: MutableList<ShakeTaskItemBean>?) :
        BaseQuickAdapter<ShakeTaskItemBean, BaseViewHolder>(layoutResId, data) {
    /**
     * helper and item are nullable, so every access is null-safe. With a null item the texts are
     * set to null and the video icon shows, because null is not 0.
     */
    override fun convert(helper: BaseViewHolder?, item: ShakeTaskItemBean?) {

        helper?.setText(R.id.tv_item_shake_red_packet_task_name, item?.name)
        helper?.setText(R.id.tv_item_shake_red_packet_task_sub_name, item?.subName)
        val iv_finish = helper?.getView<ImageView>(R.id.iv_item_shake_red_packet_finished)
        val rl_ok_btn = helper?.getView<RelativeLayout>(R.id.rl_item_shake_red_packet_task_sub_btn)
        //video
        val iv_video = helper?.getView<ImageView>(R.id.iv_item_shake_red_packet_video)
        //video icon is hidden only when videoType is 0
        if (item?.videoType != 0) {
            iv_video?.visibility = View.VISIBLE
        } else {
            iv_video?.visibility = View.GONE
        }
        // Only status 1 and 0 are handled. Any other value leaves both views as they were, which
        // in a recycled row is the previous item's state.
        if (item?.status == 1) {
            iv_finish?.visibility = View.VISIBLE
            rl_ok_btn?.visibility = View.GONE
        } else if (item?.status == 0) {
            iv_finish?.visibility = View.GONE
            rl_ok_btn?.visibility = View.VISIBLE
        }
    }
}
