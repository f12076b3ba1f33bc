/*
 * Bridges a Flutter method channel to Bugly crash reporting. The static initBugly configures the
 * Bugly upload strategy, starts Bugly and sets the user id. registerWith puts a plugin instance on
 * the channel as its handler. For each "reportCrash" call, the argument map is turned by
 * Utils.create into a FlutterException, posted as a caught exception, and answered with null; any
 * other method gets notImplemented.
 */
package com.nornelia.flutterbugly

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class FlutterBuglyPlugin(private val context: Context) : MethodChannel.MethodCallHandler {

    companion object {
        @JvmStatic
        fun initBugly(context: Context, processName: String, appChannel: String, appVersion: String, androidId: String) {
            val packageName = context.packageName
            val strategy = CrashReport.UserStrategy(context.applicationContext)
            // Uploads only from the process whose name equals the package name, so "com.x" uploads
            // and "com.x:push" does not.
            strategy.isUploadProcess = processName == packageName
            strategy.appChannel = appChannel
            strategy.appVersion = appVersion
            strategy.appPackageName = packageName
            CrashReport.initCrashReport(context, strategy)
            // The user id is set after init and takes the androidId passed in.
            CrashReport.setUserId(androidId)
        }

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "com.nornelia.flutterbugly")
            val context = registrar.context()
            channel.setMethodCallHandler(FlutterBuglyPlugin(context))
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        @Suppress("UNCHECKED_CAST")
        val e = call.arguments as Map<String, Any>
        when (call.method) {
            "reportCrash" -> {
                CrashReport.postCatchedException(Utils.create(e))
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
