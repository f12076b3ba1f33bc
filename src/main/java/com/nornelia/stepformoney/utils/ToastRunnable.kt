/*
 * Shows a short toast with the given text in the activity's context when run.
 */
package com.nornelia.stepformoney.utils

import android.app.Activity
import android.widget.Toast

internal class ToastRunnable(
    private var activity: Activity,
    private var toast: String
) : Runnable {
    override fun run() {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show()
    }
}
