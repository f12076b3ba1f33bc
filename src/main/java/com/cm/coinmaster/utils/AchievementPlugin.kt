/*
 * Answers calls from Dart on the cmcm/background_achievement channel, with one handler instance
 * attached per FlutterView by register. initializeService saves a Dart callback handle into
 * SharedPreferences for later background runs, and scheduleAchievementChecker hands scheduling to
 * NotificationUtil. Both handled methods reply true, and unknown methods get notImplemented.
 */
package com.cm.coinmaster.utils

import android.content.Context
import android.util.Log

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView

class AchievementPlugin(private val context: Context) : MethodChannel.MethodCallHandler {
    private val logTag = "AchievementPlugin"

    companion object {
        private const val callbackHandleKey = "callback_handle"
        private var cacheName = "achievement_plugin_cache"
        private var dispatchHandleKey = "callback_dispatch_handler"

        /**
         * Exposes the preference file name and key so other code can read the handle that
         * initializeService writes.
         */
        fun getCacheName(): String {
            return cacheName
        }

        fun getDispatchHandleKey(): String {
            return dispatchHandleKey
        }

        fun register(flutterView: FlutterView, context: Context) {
            val channel = MethodChannel(flutterView, "cmcm/background_achievement")
            val instance = AchievementPlugin(context)
            channel.setMethodCallHandler(instance)
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The as? cast yields null instead of throwing when the arguments are not a list.
        val arguments = call.arguments<Any>() as? ArrayList<*>
        when (call.method) {
            "initializeService" -> {
                initializeService(arguments)
                result.success(true)
            }
            "scheduleAchievementChecker" -> {
                NotificationUtil.scheduleAchievementCheck()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    private fun initializeService(args: ArrayList<*>?) {
        Log.d(logTag, "Initializing BackgroundAchievementPlugin")
        // The first argument is read as Number and widened, because a Dart int can arrive as
        // either Integer or Long depending on its size.
        val callbackHandle: Long = (args!![0] as Number).toLong()
        // Mode 0 is MODE_PRIVATE. apply writes asynchronously, so the value is visible in this
        // process at once but reaches disk later.
        val prefs = context.getSharedPreferences(cacheName, 0)
        prefs.edit().putLong(dispatchHandleKey, callbackHandle).apply()
    }

}
