/*
 * Shows a modal red packet dialog on CommonDialog with a title, content text, a bottom button and
 * a close icon. onCreate inflates the layout, and the chainable setters look up views in it, so
 * they work only once that content view exists. The back key is ignored, so the two click
 * listeners are the only way out.
 */
package com.nornelia.stepformoney.task.shake.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.nornelia.stepformoney.R
import com.cmcm.stimulate.dialog.CommonDialog

class ShakeRedPacketDialog(context: Context, token: IBinder?) : CommonDialog(context, token) {
    @SuppressLint("InflateParams")
    override fun onCreate() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_shake_red_packet, null)
        setContentView(view)
        initView(view)
    }

    private fun initView(containerView: View?) {

    }

    override fun onBackPressed() {
        //DO nothing
    }

    /**
     * findViewById returns null before the content view is set, and the !! then throws a
     * NullPointerException; the same holds for the other setters.
     */
    fun setTitleStr(title: String): ShakeRedPacketDialog {
        findViewById<TextView>(R.id.tv_dialog_shake_red_pkg_title)!!.apply {
            text = title
        }
        return this
    }

    fun setContent(content: String): ShakeRedPacketDialog {
        findViewById<TextView>(R.id.tv_dialog_shake_red_pkg_content)!!.apply {
            text = content
        }
        return this
    }

    fun setDoubleClickListener(listener: View.OnClickListener): ShakeRedPacketDialog {
        findViewById<TextView>(R.id.tv_ac_task_shake_red_pkg_bottom_btn)!!.apply {
            setOnClickListener(listener)
        }
        return this
    }

    fun setCloseClickListener(listener: View.OnClickListener): ShakeRedPacketDialog {
        findViewById<ImageView>(R.id.iv_dialog_shake_red_pkg_close)!!.apply {
            setOnClickListener(listener)
        }
        return this
    }

}
