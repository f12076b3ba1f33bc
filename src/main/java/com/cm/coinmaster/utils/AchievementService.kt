/*
 * Runs a headless Flutter isolate in a short-lived foreground service so Dart can compute
 * achievements and goal progress, then turns the answers into notifications. runBackgroundCheck
 * goes foreground, arms a 5 s stop timer, looks up the Dart entry point from a stored callback
 * handle, registers plugins on a new FlutterNativeView and runs it. When Dart calls initialized on
 * the headless channel, the service invokes calcAchievement and checkToNotifyGoalReach. Each reply
 * may post a notification and save an analytics record, and every reply path stops the service.
 * onDestroy releases each FlutterNativeView this instance created.
 */
package com.cm.coinmaster.utils

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.util.Log

import com.veltevia.dartstepcount.DartStepCountPlugin
import veltevia.cmflutterplugin.kinfoc.InfocClient
import com.nornelia.stepformoney.MainActivity
import com.nornelia.stepformoney.utils.BackgroundAchievementPlugin
import com.nornelia.stepformoney.utils.NotificationUtil
import com.cm.coinmaster.R
import com.tekartik.sqflite.SqflitePlugin

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.pathprovider.PathProviderPlugin
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin
import io.flutter.view.FlutterCallbackInformation
import io.flutter.view.FlutterMain
import io.flutter.view.FlutterNativeView
import io.flutter.view.FlutterRunArguments

import java.util.Calendar

class AchievementService : Service() {
    val tag = "AchievementService"
    /**
     * Holds every native view started by this instance so onDestroy can release them. Each
     * onStartCommand adds one, so repeated starts before destroy keep several alive.
     */
    private val backgroundViews = mutableListOf<FlutterNativeView>()
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        runBackgroundCheck()
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so an interrupted run is simply lost until the next start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        backgroundViews.forEach { it.destroy() }
        backgroundViews.clear()
        super.onDestroy()
    }


    private fun runBackgroundCheck() {
        // startForeground must come first, because a service started with startForegroundService
        // has to call it within a short time or the system stops the app.
        startForeground(38183, buildForegroundNotification())

        /**
         * 5s后主动停掉服务
         */
        Handler().postDelayed({
            stopForeground(true)
            stopSelf(-1)
        }, 5000)
        // Flutter's native loader must finish before findAppBundlePath and runFromBundle below.
        // The 5 s timer above is already armed, so it still stops the service on every path,
        // including the early return below.
        FlutterMain.ensureInitializationComplete(this, null)
        val preferences: SharedPreferences = getSharedPreferences(BackgroundAchievementPlugin.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
        // The handle is 0 when nothing was stored. If the lookup then yields null, the method
        // returns and only the 5 s timer stops the service.
        val callbackHandle = preferences.getLong(BackgroundAchievementPlugin.CALLBACK_DISPATCHER_HANDLE_KEY, 0)
        Log.d(tag, "callbackHandle:$callbackHandle")
        val flutterCallback = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
        if (flutterCallback == null) {
            Log.e(tag, "Fatal: failed to find callback")
            return
        }

        Log.i(tag, "Starting cm background plugin...")
        // The true argument makes this a background view, so it runs Dart without an attached UI.
        val background = FlutterNativeView(this, true)
        backgroundViews.add(background)
        // The plugins the Dart entry point needs are registered one by one on this view's
        // registry, before runFromBundle, so their channels exist when Dart starts.
        val flutterPluginRegistry = background.pluginRegistry
        var registrar = flutterPluginRegistry.registrarFor("com.veltevia.dartstepcount.DartStepCountPlugin")
        DartStepCountPlugin.registerWith(registrar)
        registrar = flutterPluginRegistry.registrarFor("io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin")
        SharedPreferencesPlugin.registerWith(registrar)
        registrar = flutterPluginRegistry.registrarFor("com.tekartik.sqflite.SqflitePlugin")
        SqflitePlugin.registerWith(registrar)
        registrar = flutterPluginRegistry.registrarFor("io.flutter.plugins.pathprovider.PathProviderPlugin")
        PathProviderPlugin.registerWith(registrar)
        // The handler is set before the Dart code runs, so Dart's first initialized call finds it.
        val backgroundChannel = MethodChannel(background, "background_achievement/headless")
        backgroundChannel.setMethodCallHandler { call, result ->
            Log.d(tag, "background_achievement_init handle")
            when (call.method) {
                "initialized" -> {
                    Log.d(tag, "Plugin_initialized")
                    // The two invocations are sent back to back and answered asynchronously. Each
                    // reply path calls stopForeground and stopSelf on its own.
                    backgroundChannel.invokeMethod("calcAchievement", null, object : MethodChannel.Result {
                        override fun notImplemented() {
                            // stopForeground(true) also removes the foreground notification, and
                            // stopSelf(-1) stops the service regardless of start id, the same as
                            // stopSelf().
                            stopForeground(true)
                            stopSelf(-1)
                        }

                        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                            Log.d(tag, "error calcAchievement")
                            stopForeground(true)
                            stopSelf(-1)
                        }

                        override fun success(resultValue: Any?) {
                            Log.d(tag, "success calcAchievement:${resultValue}, type:${resultValue!!::class}")
                            // Dart returns a list of achievements. Only its size reaches the
                            // notification; for example, three items give a title built with "3".
                            // Map entries are only logged.
                            if (resultValue is List<*>) {
                                Log.d(tag, "success calcAchievement:${resultValue.size}")
                                if (resultValue.size > 0) {
                                    showAchievementNotification(resultValue.size)
                                }
                                resultValue.forEach { item ->
                                    if (item is HashMap<*, *>) {
                                        item.forEach { (k, v) ->
                                            Log.d(tag, "$k = $v")
                                        }
                                    }
                                }
                            }
                            stopForeground(true)
                            stopSelf(-1)
                        }

                    })
                    backgroundChannel.invokeMethod("checkToNotifyGoalReach", null, object : MethodChannel.Result {
                        override fun notImplemented() {
                            stopForeground(true)
                            stopSelf(-1)
                        }

                        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                            Log.d(tag, "error checkToNotifyGoalReach")
                            stopForeground(true)
                            stopSelf(-1)
                        }

                        override fun success(resultValue: Any?) {
                            Log.d(tag, "success checkToNotifyGoalReach:${resultValue}, type:${resultValue!!::class}")
                            // Progress is a ratio of the goal. 1.0 or more picks the 100 title,
                            // and 0.8 up to below 1.0 picks the 80 title; for example, 0.85 takes
                            // the second branch. A lower value or a non-Double reply shows
                            // nothing.
                            if (resultValue is Double) {
                                Log.d(tag, "success checkToNotifyGoalReach:${resultValue.toString()}")
                                if (resultValue >= 1.0) {
                                    showGoalReachNotification(resultValue, applicationContext.getString(R.string.badge_noti_title, "100"), "100100100100")
                                } else if (resultValue >= 0.8) {
                                    showGoalReachNotification(resultValue, applicationContext.getString(R.string.badge_noti_title, "80"), "8080808080")
                                }
                            }
                            stopForeground(true)
                            stopSelf(-1)
                        }

                    })
                }
                else -> result.notImplemented()
            }
        }
        val args = FlutterRunArguments()
        args.bundlePath = FlutterMain.findAppBundlePath(this)
        args.entrypoint = flutterCallback.callbackName
        args.libraryPath = flutterCallback.callbackLibraryPath
        background.runFromBundle(args)
    }

    /**
     * Posts under a fixed id, so a newer count replaces an older one still showing, then saves a
     * pacer_noti_type record.
     */
    private fun showAchievementNotification(count: Int) {
        Log.d(tag, "showAchievementNotification#count=$count")
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtra("click_action", "achievement_check")
        // Intent matching ignores extras, so each notification's PendingIntent takes its notification
        // id as request code; FLAG_UPDATE_CURRENT then only refreshes that notification's own extras.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 628021, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(applicationContext, "general_notification")
                .setContentTitle(applicationContext.getString(R.string.badge_noti_title, count.toString()))
                .setContentIntent(pendingIntent)
                .setContentText(applicationContext.getString(R.string.badge_noti_des))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build()
        NotificationManagerCompat.from(applicationContext).notify(628021, builder)

        //infoc
        val `val` = "action=" + 1 + "&noti_type=" + 2 + "&table_ver=1"
        InfocClient.getInstance().saveData("pacer_noti_type", `val`, false)
    }

    /**
     * Derives noti_type again from progress, using the same 0.8 and 1.0 thresholds as the caller,
     * so callers pass only values of 0.8 or more. A lower value would leave noti_type empty.
     */
    private fun showGoalReachNotification(progress: Double, title: String, text: String) {
        Log.d(tag, "showGoalReachNotification#progress=$progress")
        var notiType = ""
        if (progress >= 1.0) {
            notiType = "4"
        } else if (progress >= 0.8) {
            notiType = "3"
        }
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.putExtra("click_action", "goal_reach")
        val now = Calendar.getInstance()
        // The date extra is the current time in epoch milliseconds, stored as a string.
        intent.putExtra("date", "${now.timeInMillis}")
        intent.putExtra("noti_type", notiType)
        val pendingIntent = PendingIntent.getActivity(applicationContext, 628022, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(applicationContext, "general_notification")
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setContentText(text).setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build()
        NotificationManagerCompat.from(applicationContext).notify(628022, builder)
        //infoc
        val `val` = "action=" + 1 + "&noti_type=" + notiType + "&table_ver=1"
        InfocClient.getInstance().saveData("pacer_noti_type", `val`, false)
    }

    /**
     * Builds the minimum-priority notification shown while the service is in the foreground.
     * NotificationUtil.createNotificationChannel runs before the notification is built.
     */
    private fun buildForegroundNotification(): Notification {
        NotificationUtil.createNotificationChannel(applicationContext)
        val mainActivity = Intent(applicationContext, MainActivity::class.java)
        // Request code 0 with no extras, so a tap simply opens MainActivity.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(applicationContext, 0, mainActivity, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(applicationContext, "general_notification")
                .setContentTitle("Check your step...")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MIN)
                .build()
        return builder
    }

}
