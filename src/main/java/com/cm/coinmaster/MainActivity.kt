/*
 * Hosts the Flutter view, registers several custom plugins on it, and starts and binds a
 * step-counting service whose binder is passed to PodemoterPlugin once it connects. Permission
 * checks go through a Handler. Each resume posts one message, and only the first resume delays it
 * by 1500 ms. Handling the message either runs PermissionFlow directly or shows a ReminderDialog.
 * Once permissionsHandled is set, from the dialog's callback or through setPermissionsHandled,
 * later resumes skip the dialog even if permissions are still missing.
 */
package com.cm.coinmaster

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.util.Log
import com.cm.coinmaster.permission.PermissionFlow
import com.cm.coinmaster.permission.ReminderDialog
import com.cm.coinmaster.utils.AchievementPlugin
import com.cm.coinmaster.utils.NotificationPlugin
import com.cm.coinmaster.utils.PedometerPlugin
import com.cm.coinmaster.utils.PodemoterPlugin
import com.belrofen.step.lib.ISportStepInterface
import com.belrofen.step.lib.TodayStepService
import com.belrofen.step.lib.l
import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity(), ServiceConnection, ActivityCompat.OnRequestPermissionsResultCallback {

    private lateinit var stepInterface: ISportStepInterface
    /**
     * Created during construction on the main thread, so it uses the main looper. It acts only on
     * messages whose what equals messageWhat, the value getMessageWhat returns.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == messageWhat) {
                checkPermissions()
            }
        }
    }
    private var permissionsHandled: Boolean = false
    /**
     * Never reset to null here, so at most one dialog is built for each activity instance.
     */
    private var permissionDialog: ReminderDialog? = null
    private var boundService: Void? = null
    private var firstResume = true

    private var messageWhat = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)

        NotificationPlugin.registerWith(flutterView, this)

        PedometerPlugin.registerChannel(flutterView, this)

        AchievementPlugin.register(flutterView, this)

        // start step counting
        startStepService()
    }

    override fun onResume() {
        if (firstResume) {
            // delay the permission check on the first resume by 1500 milliseconds
            handler.sendEmptyMessageDelayed(messageWhat, 1500)
            firstResume = false
        } else {
            // This will be a normal resume. No delays.
            handler.sendEmptyMessage(messageWhat)
        }
        super.onResume()
    }

    fun setPermissionsHandled(handled : Boolean) {
        permissionsHandled = handled
    }

    fun getMessageWhat() : Int {
        return messageWhat
    }

    private fun checkPermissions() {
        val isPhoneState = PermissionFlow.isGranted(this, Manifest.permission.READ_PHONE_STATE)
        val isWriteExternalStorage = PermissionFlow.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE must both be granted to bypass the dialog.
        // The two results are also handed to the dialog.
        val passesPermissions = isWriteExternalStorage && isPhoneState
        // After this point, PermissionFlow.checkPermissions runs on every resume.
        if (passesPermissions || permissionsHandled) {
            PermissionFlow.checkPermissions(this, null)
        } else if (permissionDialog == null) {
            permissionDialog = ReminderDialog(this,
                    object : ReminderDialog.ReminderListener {
                        override fun onNextStep() {
                            PermissionFlow.checkPermissions(this@MainActivity, null)
                            // Setting the flag after the flow runs makes the next resume call
                            // PermissionFlow directly instead of building a dialog.
                            setPermissionsHandled(true)

                        }
                    },
                    isPhoneState,
                    isWriteExternalStorage)
            permissionDialog?.show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Every permission result goes here, whatever its request code.
        PermissionFlow.showGuide(permissions, grantResults, this, null)
    }

    private fun startStepService() {
        PodemoterPlugin.registerWith(flutterView, this)
        l.do_(application)
        val intent = Intent(this, TodayStepService::class.java)
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroy.
        startService(intent)
        bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        // Removing pending messages stops a delayed permission check from running on a destroyed
        // activity.
        handler.removeMessages(messageWhat)
        super.onDestroy()
        unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d("iSportStepInterface", name.toString())
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // stepInterface is lateinit and assigned only here, so reading it before the service
        // connects throws UninitializedPropertyAccessException.
        stepInterface = ISportStepInterface.Stub.asInterface(service)
        PodemoterPlugin.setStepService(stepInterface)
    }
}
