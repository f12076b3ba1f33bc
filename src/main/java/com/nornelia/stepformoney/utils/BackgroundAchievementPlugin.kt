/*
 * Bridges a Flutter method channel to native achievement work. Dart calls initializeService to
 * save a callback dispatcher handle in private SharedPreferences, and calls
 * scheduleAchievementChecker to pass scheduling to NotificationUtil. The companion exposes the
 * preference file name and keys through JvmStatic getters, so other native code can read the same
 * stored handle. Calling register attaches a new handler for the given FlutterView to the channel
 * name.
 */
package com.nornelia.stepformoney.utils

import android.content.Context
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.view.FlutterView

class BackgroundAchievementPlugin(private val context: Context) :
        MethodCallHandler {
    companion object {
        private const val logTag = "AchievementPlugin"

        private const val sharedPrefsName = "achievement_plugin_cache"
        /**
         * These getters return the private constants as static accessors for Java callers; this
         * class never writes the callback_handle key.
         */
        @JvmStatic
        val SHARED_PREFERENCES_KEY get() = sharedPrefsName

        private const val callbackHandleKey = "callback_handle"
        @JvmStatic
        val CALLBACK_HANDLE_KEY get() = callbackHandleKey

        private const val callbackDispatcherHandleKey = "callback_dispatch_handler"
        @JvmStatic
        val CALLBACK_DISPATCHER_HANDLE_KEY get() = callbackDispatcherHandleKey

        @JvmStatic
        fun register(flutterView: FlutterView, context: Context) {
            val channel = MethodChannel(flutterView, "cmcm/background_achievement")
            channel.setMethodCallHandler(BackgroundAchievementPlugin(context))
        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Arguments that are not a list become null here.
        val args: ArrayList<*>? = call.arguments as? ArrayList<*>
        when (call.method) {
            "initializeService" -> {
                initializeService(args)
                // The reply is sent once the write is queued, because apply() persists
                // asynchronously.
                result.success(true)
            }
            "scheduleAchievementChecker" -> {
                NotificationUtil.scheduleAchievementChecker()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Stores the callback dispatcher handle passed from Dart
     */
    private fun initializeService(args: ArrayList<*>?) {
        Log.d(logTag, "Initializing BackgroundAchievementPlugin")
        context.getSharedPreferences(
                sharedPrefsName,
                Context.MODE_PRIVATE)
                .edit()
                .putLong(callbackDispatcherHandleKey, (args!![0] as Number).toLong())
                .apply()
    }

}
