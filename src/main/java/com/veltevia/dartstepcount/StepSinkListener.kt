/*
 * Forwards each step count from StepCounter to a Flutter event sink; a null sink drops it.
 */
package com.veltevia.dartstepcount

import io.flutter.plugin.common.EventChannel

internal class StepSinkListener(private val sink: EventChannel.EventSink?) : StepCounter.StepChangeListener {

    override fun onStepChanged(stepCount: Int) {
        sink?.success(stepCount)
    }
}
