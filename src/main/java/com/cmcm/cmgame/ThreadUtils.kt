package com.cmcm.cmgame

import android.app.Application
import android.os.Handler
import android.os.Looper

/**
 * 主线程任务，GameSdk.init 时准备好主线程 Handler
 */
object ThreadUtils {
    private var mainHandler: Handler? = null

    fun init(app: Application) {
        mainHandler = Handler(app.mainLooper)
    }

    fun runOnUiThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            (mainHandler ?: Handler(Looper.getMainLooper())).post(task)
        }
    }
}
