/*
 * Answers a pending Flutter method call with the stored boolean whenever it is run.
 */
package com.nornelia.stepformoney.utils

import io.flutter.plugin.common.MethodChannel

internal class BooleanResultRunnable(
    private val result: MethodChannel.Result,
    private val suc: Boolean
) : Runnable {
    override fun run() {
        result.success(suc)
    }
}
