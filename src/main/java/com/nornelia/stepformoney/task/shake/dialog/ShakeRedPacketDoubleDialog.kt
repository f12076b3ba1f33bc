/*
 * Shows a modal double-reward dialog with a coin count, a double button and a dismiss text over a
 * darkened background. onCreate inflates the layout and then dims the window. The chainable
 * setters find views in that layout, so they must run after onCreate. Back presses are ignored.
 */
package com.nornelia.stepformoney.task.shake.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.nornelia.stepformoney.R
import com.cmcm.stimulate.dialog.CommonDialog

class ShakeRedPacketDoubleDialog(context: Context, token: IBinder?) : CommonDialog(context, token) {
    @SuppressLint("InflateParams")
    override fun onCreate() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_shake_red_packet_double, null)
        setContentView(view)
        initView(view)
    }

    /**
     * The attributes are read, changed and assigned back so the window applies dimAmount 0.8, on a
     * scale where 0 is clear and 1 is black. FLAG_DIM_BEHIND makes the dim take effect.
     */
    private fun initView(containerView: View?) {
        //背景变暗
        val attribute = window!!.attributes
        attribute.dimAmount = 0.8f
        window!!.attributes = attribute
        window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }


    override fun onBackPressed() {
        //DO nothing
    }

    /**
     * The count is shown as plain digits, so 120 becomes "120", with no grouping or unit.
     */
    fun setCoinNum(coinNum: Int): ShakeRedPacketDoubleDialog {
        findViewById<TextView>(R.id.tv_dialog_shake_red_packet_num)!!.apply {
            text = coinNum.toString()
        }
        return this
    }

    fun setDoubleClickListener(listener: View.OnClickListener): ShakeRedPacketDoubleDialog {
        findViewById<RelativeLayout>(R.id.rl_ac_task_shake_red_pkg_double_btn)!!.apply {
            setOnClickListener(listener)
        }
        return this
    }

    fun setCloseClickListener(listener: View.OnClickListener): ShakeRedPacketDoubleDialog {
        findViewById<TextView>(R.id.tv_dialog_shake_red_packet_double_dismiss)!!.apply {
            setOnClickListener(listener)
        }
        return this
    }
}
