/*
 * Connects the Flutter side to Android notification handling over one MethodChannel, in both
 * directions. register builds the channel and a plugin, then hooks that plugin up as the
 * new-intent listener and the method-call handler. Dart calls either read extras from the
 * activity's current intent or pass scheduling and permission work to NotificationUtil. When a new
 * intent arrives with a known click_action, it replaces the activity's intent and is pushed to
 * Dart. A later getNotificationClickAction therefore reads that newer intent.
 */
package com.nornelia.stepformoney.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterView

class NotificationPlugin(private val context: Context, private val activity: Activity?, private val channel: MethodChannel) : MethodChannel.MethodCallHandler, PluginRegistry.NewIntentListener {
    companion object {
        private val TAG = "NotificationPlugin"

        @JvmStatic
        fun register(view: FlutterView, context: Context) {
            // The registrar and the channel share one name; the registrar supplies the activity
            // and the new-intent hook.
            val registrar = view.pluginRegistry.registrarFor("cmcm/notification_plugin")
            val channel = MethodChannel(view, "cmcm/notification_plugin")
            // registrar.activity() can be null; then every intent read below falls back to its
            // default and intent replacement is skipped.
            val plugin = NotificationPlugin(context, registrar.activity(), channel)
            registrar.addNewIntentListener(plugin)
            channel.setMethodCallHandler(plugin)
        }
    }

    fun getChannel(): MethodChannel {
        return channel
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "onMethodCall")
        val arguments = call.arguments<Any>() as? ArrayList<*>
        when (call.method) {
            "getNotificationClickAction" -> {
                // Reads whichever intent the activity holds now: the launch intent, or one stored
                // by onNewIntent.
                val clickAction = activity?.intent?.getStringExtra("click_action")
                val date = activity?.intent?.getStringExtra("date")
                val notiType = activity?.intent?.getStringExtra("noti_type")

                val map = hashMapOf<String, String?>()
                // Missing extras become "" or, for date, "0", so Dart always gets three non-null
                // strings.
                map["click_action"] = clickAction ?: ""
                map["date"] = date ?: "0"
                map["noti_type"] = notiType ?: ""

                result.success(map)
            }
            "getNotificationType" -> {

                // getIntExtra gives -1 when the key is absent, and "?: -1" covers a null activity
                // or intent, so Dart sees both cases alike; with no extras the map is active_type
                // -1, lock_from_type -1, uuid "-1", taskId "-1".
                val active_type = activity?.intent?.getIntExtra("active_type", -1)
                val lock_from_type = activity?.intent?.getIntExtra("lock_from_type", -1)
                val uuid = activity?.intent?.getStringExtra("uuid")
                val activityId = activity?.intent?.getStringExtra("taskId")

                val map = hashMapOf<String, Any?>()
                map["active_type"] = active_type ?: -1
                map["lock_from_type"] = lock_from_type ?: -1
                map["uuid"] = uuid ?: "-1"
                map["taskId"] = activityId ?: "-1"

                result.success(map)
            }

            "scheduleDailyNotify" -> {
                // 每日报告通知：参数为提醒时间 "HH:mm"
                NotificationUtil.createNotificationChannel(context)
                // The argument is cast to String; a non-string argument throws here, before
                // result.success is sent.
                NotificationUtil.scheduleDailyNotifyWorkJob(context.applicationContext, call.arguments as String)
                result.success(true)
            }
            "cancelDailyNotify" -> {
                // Stops the scheduled daily work first, then clears the notification already shown
                // under id 5.
                NotificationUtil.cancelAll()
                NotificationUtil.removeNotify(context)
                result.success(true)
            }
            "hasNotificationPermission" -> result.success(NotificationUtil.hasNotificationPermission(context))
            "gotoNotificationSetting" -> result.success(NotificationUtil.gotoNotificationSetting(context))
            else -> result.notImplemented()
        }
    }

    /**
     * Builds the same map as getNotificationClickAction, but forwards only the three listed click
     * actions; a null or other click_action is ignored and the activity keeps its old intent.
     */
    override fun onNewIntent(intent: Intent?): Boolean {
        Log.d(TAG, "onNewIntent")
        val clickAction = intent?.getStringExtra("click_action")
        val date = intent?.getStringExtra("date")
        val notiType = intent?.getStringExtra("noti_type")
        Log.d(TAG, "clickAction : $clickAction, date : $date")
        val map = hashMapOf<String, String?>()
        map["click_action"] = clickAction ?: ""
        map["date"] = date ?: "0"
        map["noti_type"] = notiType ?: ""
        when (clickAction) {
            "record_today" -> {
                Log.d(TAG, "record_today")
                // Storing the intent before invoking lets a later getNotificationClickAction
                // return these same values.
                activity?.intent = intent
                // record_today reaches Dart as "onMessage", while the other two actions use their
                // own name as the method.
                channel.invokeMethod("onMessage", map)
            }

            "goal_reach" -> {
                Log.d(TAG, "goal_reach")
                activity?.intent = intent
                channel.invokeMethod("goal_reach", map)
            }

            "achievement_check" -> {
                Log.d(TAG, "achievement_check")
                activity?.intent = intent
                channel.invokeMethod("achievement_check", map)
            }
        }
        // Returning false does not report the intent as consumed.
        return false
    }
}
