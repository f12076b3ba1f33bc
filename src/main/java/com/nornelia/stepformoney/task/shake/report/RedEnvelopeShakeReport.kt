/*
 * Chained-setter report like the list report, but for the "quzouzou_redenvelope_shake" table, with
 * an extra coins column. Init gives every column a default of -1, 0 or "-1", so each one is set
 * before any caller-supplied setter runs.
 */
package com.nornelia.stepformoney.task.shake.report

import com.cmcm.ad.report2.BaseReport
import com.cmcm.ad.ui.util.AdBackgroundThread

class RedEnvelopeShakeReport : BaseReport() {

    init {
        setTableName("quzouzou_redenvelope_shake")
        setSource(-1)
        setAction(-1)
        setCoins(0)
        setTaskId("-1")
    }

    fun setSource(i: Byte): RedEnvelopeShakeReport {
        set("source", i)
        return this
    }

    fun setAction(i: Byte): RedEnvelopeShakeReport {
        set("action", i)
        return this
    }

    /**
     * 奖励的积分数
     */
    fun setCoins(i: Int): RedEnvelopeShakeReport {
        set("coins", i)
        return this
    }

    fun setTaskId(i: String): RedEnvelopeShakeReport {
        set("task_id", i)
        return this
    }

    fun reportAsync() {
        AdBackgroundThread.post { report() }
    }
}
