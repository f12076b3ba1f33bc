/*
 * Builds a row for the "quzouzou_redenvelopeshake_list" table through BaseReport's set calls. Each
 * setter returns this so calls chain, and reportAsync posts report() to AdBackgroundThread rather
 * than running it on the caller.
 */
package com.nornelia.stepformoney.task.shake.report

import com.cmcm.ad.report2.BaseReport
import com.cmcm.ad.ui.util.AdBackgroundThread

class RedEnvelopeShakeListReport : BaseReport() {

    init {
        setTableName("quzouzou_redenvelopeshake_list")
        setSource(-1)
        setAction(-1)
        setTaskId("-1")
    }

    fun setSource(i: Byte): RedEnvelopeShakeListReport {
        set("source", i)
        return this
    }

    fun setAction(i: Byte): RedEnvelopeShakeListReport {
        set("action", i)
        return this
    }

    fun setTaskId(i: String): RedEnvelopeShakeListReport {
        set("task_id", i)
        return this
    }

    fun reportAsync() {
        AdBackgroundThread.post { report() }
    }
}
