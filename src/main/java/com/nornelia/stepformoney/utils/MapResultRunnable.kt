/*
 * Answers a pending Flutter method call with the given map on whichever thread runs it.
 */
package com.nornelia.stepformoney.utils

import io.flutter.plugin.common.MethodChannel

internal class MapResultRunnable(
    private val result: MethodChannel.Result,
    private val map: HashMap<String, Any>
) : Runnable {
    override fun run() {
        result.success(map)
    }
}
