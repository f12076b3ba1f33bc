/*
 * Runs a short-lived foreground service that boots a headless Flutter engine from a Dart callback
 * handle kept in shared preferences, then asks the Dart side for achievements and goal progress.
 * Control flows from onStartCommand to runBackgroundCheck. That method shows a placeholder
 * notification, arms a five-second stop timer, starts the engine and waits for Dart to call
 * "initialized" on the headless channel. That call sends two native-to-Dart requests, whose
 * replies are logged before the service stops. Every engine started is kept in backgroundViews
 * until onDestroy destroys them.
 */
package com.nornelia.stepformoney.utils

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.util.Log
import veltevia.cmflutterplugin.kinfoc.KInfocClient
import com.nornelia.stepformoney.MainActivity
import com.nornelia.stepformoney.R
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
     * Gains one FlutterNativeView per start command that finds its callback; onDestroy is the only
     * place these are destroyed and the list cleared.
     */
    private val backgroundViews = mutableListOf<FlutterNativeView>()

    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        backgroundViews.forEach { it.destroy() }
        backgroundViews.clear()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        runBackgroundCheck()
        // START_NOT_STICKY: if the process dies mid-check, Android does not recreate the service,
        // so the next check needs a new start command.
        return START_NOT_STICKY
    }

    private fun runBackgroundCheck() {
        // Goes foreground before any engine work, showing createNotification's minimum-priority
        // notice under id 38183.
        startForeground(38183, createNotification())
        // Hard limit: five seconds after start the service stops even if Dart never answers or the
        // callback lookup fails. stopSelf(-1) is what stopSelf() itself calls, so it stops
        // whatever the startId.
        Handler().postDelayed({ stopSelf(-1) }, 5000L)
        // Must complete before the FlutterNativeView is created and before findAppBundlePath is
        // read below.
        FlutterMain.ensureInitializationComplete(this, null)
        // The handle is a Long stored under the plugin's key names and reads as 0 when absent; it
        // names the Dart function the headless engine will run.
        val callbackHandle = getSharedPreferences(BackgroundAchievementPlugin.callbackHandleKey, 0)
                .getLong(BackgroundAchievementPlugin.callbackDispatcherHandleKeyName, 0)
        Log.d(tag, "callbackHandle:$callbackHandle")

        val callback = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
        // With no callback no engine starts, and the foreground notice stays until the five-second
        // timer stops the service.
        if (callback == null) {
            Log.e(tag, "Fatal: failed to find callback")
            return
        }
        Log.i(tag, "Starting cm background plugin...")
        val mBackgroundFlutterView = FlutterNativeView(this, true)
        backgroundViews.add(mBackgroundFlutterView)

        val plugins = mBackgroundFlutterView.pluginRegistry
        // Registers by hand the plugins the Dart callback may use in this headless engine; one
        // left off this list would be unavailable to it.
        SharedPreferencesPlugin.registerWith(plugins.registrarFor("io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin"))
        SqflitePlugin.registerWith(plugins.registrarFor("com.tekartik.sqflite.SqflitePlugin"))
        PathProviderPlugin.registerWith(plugins.registrarFor("io.flutter.plugins.pathprovider.PathProviderPlugin"))

        // The channel carries calls both ways: Dart calls "initialized" once its entrypoint is
        // running, and the service answers by calling into Dart on the same channel.
        val backgroundChannel = MethodChannel(mBackgroundFlutterView, "background_achievement/headless")
        backgroundChannel.setMethodCallHandler { call, result ->
            Log.d(tag, "background_achievement_init handle")
            when (call.method) {
                "initialized" -> {
                    Log.d(tag, "Plugin_initialized")
                    // Sent only after "initialized", so the Dart side is ready to handle it. The
                    // reply is read as a List of HashMaps whose entries are only logged, and
                    // success, error and notImplemented all end in stopSelf.
                    backgroundChannel.invokeMethod("calcAchievement", null, object : MethodChannel.Result {
                        override fun notImplemented() {
                            stopForeground(true)
                            stopSelf(-1)
                        }

                        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                            Log.d(tag, "error calcAchievement")
                            stopForeground(true)
                            stopSelf(-1)
                        }

                        override fun success(r: Any?) {
                            Log.d(tag, "success calcAchievement:$r, type:${r!!::class}")
                            if (r is List<*>) {
                                Log.d(tag, "success calcAchievement:${r.size}")
                                if (r.size > 0) {
                                }
                                for (element in r) {
                                    if (element is HashMap<*, *>) {
                                        for ((key, value) in element.entries) {
                                            Log.d(tag, "$key = $value")
                                        }
                                    }
                                }
                            }
                            stopSelf(-1)
                        }
                    })
                    // Sent right after calcAchievement without waiting for it, so both requests
                    // are in flight together, and whichever reply arrives first stops the service.
                    backgroundChannel.invokeMethod("checkToNotifyGoalReach", null, object : MethodChannel.Result {
                        override fun notImplemented() {
                            stopSelf(-1)
                        }

                        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                            Log.d(tag, "error checkToNotifyGoalReach")
                            stopSelf(-1)
                        }

                        override fun success(r: Any?) {
                            Log.d(tag, "success checkToNotifyGoalReach:$r, type:${r!!::class}")
                            // Progress arrives as a Double fraction of the goal: 1.0 or more picks
                            // the "100" title text and 0.8 up to 1.0 picks "80", so 0.85 gives
                            // "80" and 0.5 gives neither.
                            if (r is Double) {
                                Log.d(tag, "success checkToNotifyGoalReach:${r}")
                                if (r >= 1.0) {
                                    applicationContext.getString(R.string.badge_noti_title, "100")
                                } else if (r >= 0.8) {
                                    applicationContext.getString(R.string.badge_noti_title, "80")
                                }
                            }
                            stopSelf(-1)
                        }
                    })
                }
                else -> result.notImplemented()
            }
        }

        // Runs last, after the channel handler is set, so the entrypoint's "initialized" call
        // cannot arrive before a handler exists; the entrypoint name and library path come from
        // the looked-up callback.
        val args = FlutterRunArguments()
        args.bundlePath = FlutterMain.findAppBundlePath(this)
        args.entrypoint = callback.callbackName
        args.libraryPath = callback.callbackLibraryPath
        mBackgroundFlutterView.runFromBundle(args)
    }

    private fun showAchievementNotification(count: Int) {
        Log.d(tag, "showAchievementNotification#count=$count")
        // PendingIntent identity ignores extras, and all three builders here use request code 0
        // for MainActivity. FLAG_UPDATE_CURRENT therefore makes them share one PendingIntent whose
        // extras the latest call replaces.
        val badgeIntent = Intent(applicationContext, MainActivity::class.java)
        badgeIntent.putExtra("click_action", "achievement_check")

        val pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(applicationContext, "general_notification")
                .setContentTitle(applicationContext.getString(R.string.badge_noti_title, count.toString()))
                .setContentIntent(pendingIntent)
                .setContentText(applicationContext.getString(R.string.badge_noti_des))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build()

        NotificationManagerCompat.from(applicationContext).apply {
            // The fixed id 628021 makes a newer achievement notification replace the old one
            // rather than stack; goal-reach notifications use their own id.
            notify(628021, notification)
        }

        KInfocClient.getInstance().send("pacer_noti_type", "action=1&noti_type=2&table_ver=1", false)
    }

    private fun showGoalReachNotification(progress: Double, title: String, subTitle: String) {
        Log.d(tag, "showGoalReachNotification#progress=$progress")
        // Maps progress to a type code: 1.0 or more gives "4", and 0.8 up to 1.0 gives "3", so 0.9
        // gives "3". Below 0.8 it keeps its initial value. The code goes into the intent extras
        // and the logged event.
        var notiType = ""
        when {
            progress >= 1.0 -> notiType = "4"
            progress >= 0.8 -> notiType = "3"
        }
        val badgeIntent = Intent(applicationContext, MainActivity::class.java)
        badgeIntent.putExtra("click_action", "goal_reach")
        val calendar = Calendar.getInstance()
        badgeIntent.putExtra("date", calendar.timeInMillis.toString())
        badgeIntent.putExtra("noti_type", notiType)

        val pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, badgeIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(applicationContext, "general_notification")
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setContentText(subTitle)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build()

        NotificationManagerCompat.from(applicationContext).apply {
            notify(628022, notification)
        }

        KInfocClient.getInstance().send("pacer_noti_type", "action=1&noti_type=$notiType&table_ver=1", false)
    }

    private fun createNotification(): Notification {
        // Runs before the builder that names the "general_notification" channel, which all three
        // notifications here post to.
        NotificationUtil.createNotificationChannel2(applicationContext)
        val pIntent = Intent(applicationContext, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, pIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        return NotificationCompat.Builder(applicationContext, "general_notification")
                .setContentTitle("Check your step...")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build()
    }
}
