/*
 * Hosts the Flutter UI in one activity and connects native services to it. During super.onCreate
 * the FlutterActivity base calls createFlutterView, which sets flutterView, so the channel
 * registrations in onCreate can then cast it. onCreate binds the step service, registers six
 * broadcast receivers, and starts push, splash, ad and activity-value setup. A delayed handler
 * message then starts the privacy-dialog and runtime-permission flow, which updates first-open and
 * permission flags in PreferenceStore. Broadcasts, activity results and push extras become Flutter
 * method-channel calls, and onDestroy undoes the binding, timer and receivers.
 */
package com.nornelia.stepformoney

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.nornelia.activevalue.ActiveValueHelper
import com.nornelia.activevalue.ActiveValueManager
import com.nornelia.stepformoney.push.PushManager
import com.nornelia.stepformoney.permission.PrivacyReminderDialog
import com.nornelia.stepformoney.permission.PermissionHelper
import com.nornelia.stepformoney.report.ApkListReportTask
import com.nornelia.stepformoney.report.FirstOpenReport
import com.nornelia.stepformoney.report.OcpaReporter
import com.nornelia.stepformoney.report.ServiceActReport
import com.nornelia.stepformoney.report.StepcountSourceReport
import com.nornelia.stepformoney.share.invite.ShareInviteDialog
import com.nornelia.stepformoney.splash.SplashHelper
import com.nornelia.stepformoney.task.channel.TaskChannelMethodUtil
import com.nornelia.stepformoney.task.channel.TaskConstants
import com.nornelia.stepformoney.task.gamelist.GameRankingActivity
import com.nornelia.stepformoney.upgrade.UpgradeChannel
import com.nornelia.stepformoney.utils.ActionDispatcher
import com.nornelia.stepformoney.utils.BackgroundAchievementPlugin
import com.nornelia.stepformoney.utils.DateUtil
import com.nornelia.stepformoney.utils.DeviceUtils
import com.nornelia.stepformoney.utils.EventChannelHelper
import com.nornelia.stepformoney.utils.Logger
import com.nornelia.stepformoney.utils.MethodChannelUtil
import com.nornelia.stepformoney.utils.NotificationPlugin
import com.nornelia.stepformoney.utils.SportChannelMethodUtil
import com.nornelia.stepformoney.utils.StepPlugin
import com.nornelia.stepformoney.utils.XimalayaPlayerBridge
import com.nornelia.stepformoney.view.SyncStepsSuccessDialog
import com.nornelia.stepformoney.view.ZddFlutterView
import com.nornelia.stepformoney.view.flutter.AdViewRegistrar
import com.nornelia.stepformoney.view.sign.CalendarReminderManager
import com.cmcm.ad.loader.reward.api.RewardShowListener
import com.cmcm.cn.loginsdk.LoginActivity
import com.cmcm.cn.loginsdk.bean.UserInfoBean
import com.cmcm.cn.loginsdk.core.LoginPreferences
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils
import com.cmcm.cn.loginsdk.login2.LoginUtils2
import com.cmcm.cn.loginsdk.login2.ThreadPools
import com.cmcm.sdk.push.api.PushPlatformManager
import com.cmcm.stimulate.cointurntable.CoinTurntableActivity
import com.cmcm.stimulate.dialog.common.TypeEarnDialogManager
import com.cmcm.stimulate.giftad.AppChannel
import com.cmcm.stimulate.report.quzouzou_tast_cutter_ad
import com.cmcm.stimulate.util.BrandAdUtils
import com.cmcm.stimulate.video.RewardVideoAdHelper
import com.cmcm.stimulate.video.TTRewardVideoAdManager
import com.cmcm.stimulate.video.TTVideoAdListener
import com.cmcm.stepformoney.business.adslots.RewardAdLoader
import com.cmcm.ximalaya.XimalayaManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telbenex.keyboard.CallbackDispatcher
import com.telbenex.keyboard.Callback2
import com.belrofen.step.lib.ISportStepInterface
import com.belrofen.step.lib.TodayStepService
import com.umeng.socialize.UMShareAPI

import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.FlutterView

import veltevia.cmflutterplugin.util2.firstInstallTime
import veltevia.cmflutterplugin.kinfoc.KInfocClient
import veltevia.cmflutterplugin.util.Md5Utils

import java.io.IOException
import java.util.Timer

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Implements ServiceConnection itself, so bindStepService passes this and the step service's
 * connect and disconnect callbacks arrive here. Permission results arrive through
 * onRequestPermissionsResult.
 */
class MainActivity : FlutterActivity(), ServiceConnection, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Each receiver is kept so unInitReceiver can unregister it and null it. A null field means
     * the receiver was never registered or was already removed.
     */
    private var mPermissionReceiver: BroadcastReceiver? = null
    private var mADReceiver: BroadcastReceiver? = null
    private var mLoginStatusReceiver: BroadcastReceiver? = null
    private var mTaskReceiver: BroadcastReceiver? = null
    private var mSyncStepReceiver: BroadcastReceiver? = null
    private var mTabToReceiver: BroadcastReceiver? = null
    private var splashHelper: SplashHelper? = null
    /**
     * Starts as this activity and is set to the same activity again in onCreate. The worker thread
     * in initLoginStatus reads it.
     */
    var mContext: Context = this
    /**
     * Written to PreferenceStore's permission flag by the checkAllPermissions callbacks, but only
     * when the flag is still ALL_PERMISSION_NOT_GRANTED.
     */
    val ALL_PERMISSION_FIRST_GRANTED = 1
    /**
     * Stored whenever initPermissionRequest finds a permission missing and no privacy dialog has
     * been confirmed yet.
     */
    val ALL_PERMISSION_NOT_GRANTED = 0//全部权限未通过
    /**
     * A stored login older than this many days is cleared by initLoginStatus and forces a new
     * login.
     */
    val LOGIN_LIMIT_DAY = 45
    /**
     * Passed to ActionDispatcher.dispatchDefaultAction as the source when a push carries
     * active_type 9.
     */
    var CASH_TASK_FROM_PUSH = 5
    /**
     * Set by either dialog's confirm callback. Once true, initPermissionRequest takes its first
     * branch even if permissions are still missing.
     */
    var hasDialogShow = false //是否显示过自定义隐私弹窗
    /**
     * Makes the ad preloading in the permission callback run at most once per activity instance.
     */
    var hasLoadAD = false

    private var flutterView: ZddFlutterView? = null
    /**
     * Created while the activity is constructed on the main thread, so initPermissionRequest runs
     * on the main thread and can show dialogs.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // REQUEST_PERMISSION is the only message code sent to this handler.
            if (msg.what == REQUEST_PERMISSION) {
                initPermissionRequest()
            }
        }
    }
    /**
     * Assigned only in onServiceConnected. Reading it before the service connects throws.
     */
    private lateinit var iSportStepInterface: ISportStepInterface
    /**
     * Set in bindStepService. onDestroy unbinds only when it is non-null, so a finished duplicate
     * launch skips unbinding.
     */
    private var stepIntent: Intent? = null

    /**
     * An opaque overlay shown over the Flutter view until the first frame is drawn, then faded out
     * and dropped.
     */
    private var launchView: FrameLayout? = null

    /**
     * Non-null once a privacy dialog has been built. The second branch of initPermissionRequest
     * checks it so that branch shows at most one dialog.
     */
    private var reminderDialog: PrivacyReminderDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A duplicate launch finishes at once and leaves every field at its default. onDestroy's
        // null checks then skip unbinding and unregistering.
        if (isDuplicateLaunch()) {
            finish()
        } else {
            mContext = this@MainActivity
            // Runs on a pool thread, so the login check does not block startup.
            initLoginStatus()
            //启动消息循环
            startHandlerMessage()
            GeneratedPluginRegistrant.registerWith(this)
            // flutterView is non-null here because createFlutterView already ran inside
            // super.onCreate. The casts throw if that order changes.
            NotificationPlugin.register(flutterView as FlutterView, mContext)
            MethodChannelUtil.register(flutterView as FlutterView, context = this)
            AdViewRegistrar.registerWith(this)
            SportChannelMethodUtil.register(flutterView as FlutterView, context = this)
            // The registrar is looked up under the event channel's name. A null registrar is
            // passed on unchanged.
            val registrar = flutterView?.pluginRegistry?.registrarFor("pedometer/common_event_channel")
            EventChannelHelper.register(registrar)
            BackgroundAchievementPlugin.register(flutterView as FlutterView, context = this)
            UpgradeChannel.register(flutterView)
            TaskChannelMethodUtil.register(flutterView as FlutterView, activity = this)

            // Also registers StepPlugin on the Flutter view before binding the service.
            bindStepService()
            initPermissionReceiver()
            initADReceiver()
            initLoginReceiver()
            initTaskReceiver()
            initSyncStepReceiver()
            initTabToReceiver()
            // Sent here before any permission prompt. The permission callback repeats it when the
            // phone-state permission is held. The isReportOcpa flag stops repeats once the server
            // accepts the report.
            reportOcpa()

            initPush()
            //只刷新typeEarnConfig缓存
            TypeEarnDialogManager.getInstance().typeEarnConfig.refreshConfig(null)
            //处理推送消息
            dispatchPush()
            initXiMaLaYa()
            XimalayaPlayerBridge.getInstance().attach(flutterView, this)
            //闪屏初始化
            initSplash()
            initActiveValue()
            // 是否是新用户
            initCheckNewUser()
        }

    }

    /**
     * On first open, marks the user as new (1) for both new-user flags and sets the health-guide
     * flag to 0. On later opens, only flags still at -1 are filled with 0, 0 and 1, so earlier
     * values are kept. For example, a newUser of 1 from first open stays 1.
     */
    private fun initCheckNewUser() {
        if (PreferenceStore.isFirstOpenApp(mContext)) {
            PreferenceStore.setIsNewUser(mContext, 1)
            PreferenceStore.setSaveMoneyNewUser(mContext,1)
            PreferenceStore.setShouldShowHealthGuide(mContext,0)
        } else {
            val newUser = PreferenceStore.getIsNewUser(mContext)
            val saveMoneyNewUser = PreferenceStore.getSaveMoneyNewUser(mContext)
            val shouldShowHealthGuide = PreferenceStore.getShouldShowHealthGuide(mContext)
            if (newUser == -1) {
                PreferenceStore.setIsNewUser(mContext, 0)
            }
            if (saveMoneyNewUser == -1) {
                PreferenceStore.setSaveMoneyNewUser(mContext, 0)
            }
            if (shouldShowHealthGuide == -1) {
                PreferenceStore.setShouldShowHealthGuide(mContext,1)
            }
        }
    }

    private fun initTabToReceiver() {
        // A missing tabTo extra counts as TAB_HOME. TAB_ME and every other code invoke an empty
        // method name. For example, tabTo 3 sends switchToCashPage.
        mTabToReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val tabTo = intent.getIntExtra("tabTo", TAB_HOME)
                if (tabTo == TAB_HOME) {
                    sendTabSwitchMessage("switchToHomePage")
                } else if (tabTo == TAB_CASH) {
                    sendTabSwitchMessage("switchToCashPage")
                } else if (tabTo == TAB_ME) {
                    sendTabSwitchMessage("")
                } else {
                    sendTabSwitchMessage("")
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.nornelia.stepformoney.main.tabto")
        // Registered through LocalBroadcastManager, so only in-process broadcasts reach it.
        // unInitReceiver must remove it through the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mTabToReceiver!!, filter)
    }

    /**
     * Installs the displayer before runTaskRunner, so tasks started by the runner can show ads.
     * For type "5" the caller's listener is wrapped so that closing the ad first writes a
     * click-time record to Flutter. Every other type passes the listener through unchanged.
     */
    private fun initActiveValue() {
        ActiveValueManager.setDisplayer(object : ActiveValueManager.AdDisplayer {
            override fun show(activity: Activity?, type: String?, unitId: String?, placementId: String?, adCode: String?, rewardType: Int, transId: String?, adStyleNum: Int, templateType: Int, adListener: RewardShowListener) {
                if ("5" == type) {
                    ActionDispatcher.dispatchActionWithListener(activity, type, unitId, placementId, adCode, null, rewardType, transId, null, adStyleNum, templateType, object : RewardShowListener() {
                        override fun onAdShow() {
                            adListener.onAdShow()
                        }

                        override fun onAdVideoBarClick() {
                            adListener.onAdVideoBarClick()
                        }

                        override fun onVideoComplete() {
                            adListener.onVideoComplete()
                        }

                        override fun onAdError(errorCode: Int, errorMsg: String?) {
                            adListener.onAdError(errorCode, errorMsg)
                        }

                        override fun onAdClose() {
                            // Recorded before the caller's onAdClose, so the record is sent before
                            // the caller reacts to the close.
                            recordFlutterRecord("record_watchvideo_clicktime")
                            adListener.onAdClose()
                        }
                    })
                } else {
                    ActionDispatcher.dispatchActionWithListener(activity, type, unitId, placementId, adCode, null, rewardType, transId, null, adStyleNum, templateType, adListener)
                }
            }
        })
        ActiveValueManager.runTaskRunner()
    }

    private fun initSplash() {
        splashHelper = SplashHelper(this)
        splashHelper?.show()
    }

    /**
     * Cleared on the first call. startHandlerMessage is called only from onCreate, so that call
     * takes the delayed path.
     */
    var isNeedDelay = true
    private fun startHandlerMessage() {
        if (isNeedDelay) {
            // Delays the privacy and permission flow by 1500 ms after onCreate.
            mHandler.sendEmptyMessageDelayed(REQUEST_PERMISSION, 1500)
            isNeedDelay = false
        } else {
            mHandler.sendEmptyMessage(REQUEST_PERMISSION)
        }
        // Schedules the app-list report 5000 ms later on reportTimer's own thread.
        scheduleReportTimer()
    }

    private fun initPush() {
        PushManager.getInstance().initPush(application)
        // The login-status receiver calls CallbackDispatcher.notifyListener, so each login
        // broadcast runs PushRegistConfig.onEvent.
        CallbackDispatcher.setListener(PushRegistConfig())

    }

    /**
     * A nested class, not inner, so it holds no reference to the activity. It binds the device to
     * the push platform only when a non-empty access token exists, and passes an empty third
     * argument.
     */
    class PushRegistConfig : Callback2 {
        override fun onEvent() {
            val accessToken = LoginUtils2.getAccessToken(com.umeng.a.f.a_2.do__2)
            if (!TextUtils.isEmpty(accessToken)) {
                PushPlatformManager.bindDevice(com.umeng.a.f.a_2.do__2, accessToken, "")
            }

        }
    }


    /**
     * 判断是否是重复启动
     *
     * @return true：是 false：不是
     */
    private fun isDuplicateLaunch(): Boolean {
        // True only when this activity is not the task root and its intent is a launcher MAIN
        // intent, meaning a launcher tap created a second instance on top of an existing task.
        var rtn = false
        if (!isTaskRoot) {
            val intent = intent
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (TextUtils.equals(intent.action, Intent.ACTION_MAIN)) {
                    rtn = true
                }
            }
        }
        return rtn
    }

    /**
     * Reads the stored login on a pool thread. If DateUtil.daysBetween of now and the login time
     * exceeds 45, it logs out, clears the phone token, starts login with request code 1000 and
     * sets force-login. Otherwise it clears force-login. With no stored user, it starts login only
     * while force-login is still set. onActivityResult finishes this activity when that login
     * returns 1000.
     */
    private fun initLoginStatus() {
        ThreadPools.getThreadPool().execute(object : Runnable {
            override fun run() {
                try {
                    //本地已有数据
                    val userInfoStore: UserInfoStore = UserInfoStore.getInstance(mContext)
                    val loginUserInfo = userInfoStore.loginUserInfo
                    if (loginUserInfo != null) {
                        // For example, if daysBetween yields 46 for this time, 46 > 45 forces
                        // login. A result of 45 keeps the session.
                        val loginTime = loginUserInfo.loginTime


                        val curentTime = System.currentTimeMillis()
                        val days = DateUtil.daysBetween(curentTime, loginTime)
                        if (days > LOGIN_LIMIT_DAY) {
                            //清除本地
                            run {
                                val bean = UserInfoBean()

                                UserInfoStore.getInstance(mContext).logout(bean)
                                AppSaveAccountInfoUtils.savePhoneLoginAccessToken(mContext, "")

                                //启动登录页面
                                LoginActivity.startLoginForResult(this@MainActivity, "8", 1000)
                            }
                            run {
                                val loginPreferences: LoginPreferences = LoginPreferences.getInstance(mContext)
                                loginPreferences.setNeedForceLogin(true)
                            }
                        } else {
                            val loginPreferences: LoginPreferences = LoginPreferences.getInstance(mContext)
                            loginPreferences.setNeedForceLogin(false)

                        }
                    } else {
                        run {

                            val loginPreferences: LoginPreferences = LoginPreferences.getInstance(mContext)
                            if (loginPreferences.isNeedForceLogin) {
                                //启动登录页面
                                LoginActivity.startLoginForResult(this@MainActivity, "8", 1000)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })

    }

    override fun onNewIntent(i: Intent?) {
        super.onNewIntent(i)
        // Replaces the held intent, so later reads of intent, such as in onPause, see the new one.
        setIntent(i)
        RewardVideoAdHelper.resetRewardVideoAd()
    }

    override fun onPause() {
        super.onPause()
        val intent = intent
        if (null != intent) {
            // Overwrites active_type with the int -1. A later getStringExtra of that key then
            // returns null, and getIntExtra yields -1, which dispatchPush does not act on.
            intent.putExtra("active_type", -1)
        }
    }

    /**
     * 请求隐私权限
     */
    private fun initPermissionRequest() {
        // The three checks run once here. The callbacks below use these values and do not read the
        // permissions again.
        val hasReadPhoneStatePerm = PermissionHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE)
        val hasWriteStatePerm = PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val hasLocationPerm = PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val isFirstOpenApp = PreferenceStore.isFirstOpenApp(this)
        //全部权限通过时弹激励弹窗 or 先显示隐私弹窗，再请求所有权限
        //全部权限不通过时 事先显示自定义隐私弹窗，再请求所有权限
        if ((hasWriteStatePerm && hasReadPhoneStatePerm && hasLocationPerm) || hasDialogShow) {
            // isFirstOpenApp is read once at the top of this call. The confirm callback clears it
            // in PreferenceStore for later calls.
            if (isFirstOpenApp && !isFinishing) {
                reminderDialog = PrivacyReminderDialog(this, object : PrivacyReminderDialog.ConfirmCallback {
                    override fun onConfirm() {
                        hasDialogShow = true
                        // Action 9 marks a confirm of the first-branch dialog. Action 8 marks its
                        // display.
                        FirstOpenReport()
                                .setAction(9)
                                .reportInBackground()
                        PreferenceStore.setFirstOpenApp(this@MainActivity, false)
                        PreferenceStore.setFirstOpenTime(this@MainActivity, System.currentTimeMillis())
                    }
                }, hasReadPhoneStatePerm, hasWriteStatePerm, hasLocationPerm)
                reminderDialog!!.show()
                FirstOpenReport()
                        .setAction(8)
                        .reportInBackground()
            }
            // Runs while the dialog may still be on screen, and runs whether or not the dialog was
            // shown.
            PermissionHelper
                    .checkAllPermissions(this@MainActivity, object : PermissionHelper.ResultCallback {
                        override fun onResult(isAllGranted: Boolean) {
                            // Promotes the stored flag from 0 to 1 only once. Any other stored
                            // value is left alone.
                            if (PreferenceStore
                                            .getPermissionsAllGranted(this@MainActivity) == ALL_PERMISSION_NOT_GRANTED) {
                                PreferenceStore.setPermissionsAllGranted(this@MainActivity, ALL_PERMISSION_FIRST_GRANTED)
                            }
                            reportFirstOpenResult()
                            if (!hasLoadAD) {
                                hasLoadAD = true
                                // shouldNotShow is true on the first load of the day, and its
                                // value is passed to the loader.
                                RewardAdLoader.loadRewardAds(shouldNotShow())
                                BrandAdUtils.preLoadEnterHome(this@MainActivity)
                            }
                            // Uses the value captured before the request, so a permission granted
                            // during this request does not re-run reportOcpa here.
                            if (hasReadPhoneStatePerm) {
                                reportOcpa()
                            }
                        }
                    })
        } else {
            PreferenceStore.setPermissionsAllGranted(this,ALL_PERMISSION_NOT_GRANTED)
            // Guards against building a second dialog when this branch is reached again.
            if (reminderDialog == null && !isFinishing) {
                reminderDialog = PrivacyReminderDialog(this, object : PrivacyReminderDialog.ConfirmCallback {
                    override fun onConfirm() {
                        // Permissions are requested only after the user confirms. The result
                        // callback here does no reporting or ad loading.
                        PermissionHelper.checkAllPermissions(this@MainActivity, object : PermissionHelper.ResultCallback {
                            override fun onResult(isAllGranted: Boolean) {
                                if (PreferenceStore.getPermissionsAllGranted(this@MainActivity) == ALL_PERMISSION_NOT_GRANTED) {
                                    PreferenceStore.setPermissionsAllGranted(this@MainActivity, ALL_PERMISSION_FIRST_GRANTED)
                                }
                            }
                        })
                        hasDialogShow = true
                        if (isFirstOpenApp) {
                            PreferenceStore.setFirstOpenApp(this@MainActivity, false)
                            PreferenceStore.setFirstOpenTime(this@MainActivity, System.currentTimeMillis())
                        }
                        BrandAdUtils.preLoadEnterHome(this@MainActivity)
                        // Action 2 marks a confirm of this dialog. Action 1 marks its display.
                        FirstOpenReport()
                                .setAction(2)
                                .reportInBackground()
                    }
                }, hasReadPhoneStatePerm, hasWriteStatePerm, hasLocationPerm)
                reminderDialog!!.show()
                FirstOpenReport()
                        .setAction(1)
                        .reportInBackground()
            }
        }

    }

    /**
     * Returns true for the first call on a day and clears the stored flag when it does. If the
     * last first-open time is 0 or not today, the result is true without reading the flag.
     * Otherwise the stored flag decides: a time from today with the flag false returns false.
     */
    private fun shouldNotShow(): Boolean {
        val lastFirstOpenTime = PreferenceStore.getLastFirstOpenTime(this)
        var isTodayFirstOpenApp = true
        if (lastFirstOpenTime != 0L && DateUtils.isToday(lastFirstOpenTime)) {
            isTodayFirstOpenApp = PreferenceStore.isTodayFirstOpenApp(this)
        }
        if (isTodayFirstOpenApp) {
            PreferenceStore.setTodayFirstOpenApp(this, false)
        }
        return isTodayFirstOpenApp
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 100 belongs to the calendar reminder's request, and every other code goes to
        // PermissionHelper.
        if (requestCode == 100) {
            CalendarReminderManager
                    .getInstance()
                    .onRequestPermissionsResult(permissions, grantResults)
        } else {
            PermissionHelper.handleRequestResult(permissions, grantResults, this, null)
        }

        // Checked for every request code. An empty grantResults array leaves allGranted true,
        // because the loop does not run.
        var allGranted = true
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        if (allGranted) {//如果都同意了，刷新弹层
            val intent = Intent()
            intent.action = "com.nornelia.stepformoney.task"
            intent.putExtra("from", "checkSaveMoneyDialog")
            // A global broadcast that the task receiver turns into a checkSaveMoneyDialog call to
            // Flutter.
            sendBroadcast(intent)
        }

    }

    private fun bindStepService() {
        StepPlugin.register(flutterView as FlutterView)
        // The step manager is initialised before binding, so the service finds it ready.
        com.belrofen.step.lib.TodayStepManager.init(application)
        stepIntent = Intent(this, TodayStepService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running. The connection result arrives
        // in onServiceConnected.
        bindService(stepIntent!!, this, Context.BIND_AUTO_CREATE)
    }


    override fun onDestroy() {
        // Removes a pending permission message so initPermissionRequest cannot run after
        // destruction.
        mHandler.removeMessages(REQUEST_PERMISSION)
        super.onDestroy()
        stepIntent?.let {
            unbindService(this)
        }
        // Cancelling the timer drops the app-list task if it has not run yet. purge then clears
        // the cancelled entries.
        reportTimer.cancel()
        reportTimer.purge()
        splashHelper?.dismiss()
        unInitReceiver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the share SDK before the checks below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        // Each branch needs a matching request and result code pair. 100/101 with login_result
        // 10001 refreshes Flutter's login state with "6" and shows the invite dialog.
        if (requestCode == 100 && resultCode == 101) {
            if (data != null) {
                val loginResult = data.getIntExtra("login_result", 0)
                if (loginResult == 10001) {
                    notifyFlutterLoginStatus("6")
                    ShareInviteDialog.show3(this)
                }
            }
        } else if (requestCode == 1000 && resultCode == 1000) {
            finish()
        } else if (requestCode == 2000 && resultCode == 2000) {//启动转盘页面
            CoinTurntableActivity.startCoinTurntableActivity()
        } else if (resultCode == 1010 && requestCode == 1010 && data != null) {
            try {
                val key = data.getStringExtra("type")
                val value = data.getStringExtra("value")
                if (key == "flutter_tab" && value == "page_cash") {
                    sendTabSwitchMessage("switchToCashPage")
                }
            } catch (e: Exception) {
            }

        } else if (requestCode == 1011 && resultCode == 1012) {//进入现金页
            sendTabSwitchMessage("switchToCashPage")
        }
    }

    private fun sendTabSwitchMessage(tag: String?) {
        // Builds a new channel on each call. tag is used as the method name, so the Flutter side
        // receives an empty name for tabs with no mapping.
        val channel = MethodChannel(flutterView, "cmcm/tab_switch")
        channel.invokeMethod(tag, null)
    }

    /**
     * 记录数据
     */
    private fun recordFlutterRecord(tag: String) {
        // The tag is sent as the method name with no arguments.
        val channel = MethodChannel(flutterView, "cmcm/recoed_preference")
        channel.invokeMethod(tag, null)
    }


    override fun onServiceDisconnected(name: ComponentName?) {
        // Clears the interface so StepPlugin stops calling a binder whose service is gone.
        StepPlugin.setSportStepInterface(null)
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        try {
            // StepPlugin receives the interface before the binder check. A RemoteException from
            // getStepSource leaves it set but skips the retention report.
            val se: ISportStepInterface = ISportStepInterface.Stub.asInterface(service)
            iSportStepInterface = se
            StepPlugin.setSportStepInterface(se)
            val binder: IBinder = se.asBinder()
            // The three reports are sent only while the service's binder is alive.
            if (binder.isBinderAlive) {
                val serviceActReport = ServiceActReport()
                serviceActReport.submit()
                //设置当前记录的步数来源
                val stepSourceReport = StepcountSourceReport()
                stepSourceReport.reportSource(se.getStepSource())
                OcpaReporter.reportRetention(mContext)
            }
        } catch (e: RemoteException) {

        }

    }


    private fun reportOcpa() {
        // Runs only until the server accepts a report. The flag is set true only on a response
        // whose ret field is the string "1".
        if (!PreferenceStore.isReportOcpa(this)) {
            val imei: String = DeviceUtils.getIMEI(this)
            val md5String: String = Md5Utils.md5String(imei)
            val params = hashMapOf<String, String>()
            // 渠道号
            val channelName: String = AppChannel.getChannel(this)
            // Params sent: channel, IMEI, its MD5 as mu_id, the Android ID, and the OS name.
            params["channel_id"] = channelName
            // imei
            params["imei"] = imei
            params["mu_id"] = md5String
            // A missing ANDROID_ID is sent as an empty string.
            val androidId: String = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            params["android_id"] = androidId
            // OS
            params["os"] = "android"
            val ocpaReporter = OcpaReporter()
            // When the IMEI fails this check, no request is sent and the flag stays false, so the
            // next call tries again.
            if (!TextUtils.isEmpty(imei) && imei != "000000000000000") {
                ocpaReporter.reportMatch(params, "utf-8", this, object : Callback {
                    override fun onFailure(call: Call, exception: IOException) {
                        // A network failure only logs. The flag is unchanged, so a later call
                        // retries.
                        Logger.logDebug("OCPX-REQUEST", "OCPX-REQUEST\n" + exception.message)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        if (response.isSuccessful) {
                            val jsonData = response.body()?.string()
                            Logger.logDebug("OCPX-REQUEST", "OCPX-REQUEST\n" + jsonData + response.request().url())
                            if (!TextUtils.isEmpty(jsonData)) {
                                val jsonParser = JsonParser()
                                val jsonObj = jsonParser.parse(jsonData) as JsonObject
                                // For example, {"ret":"1"} sets the flag and later calls skip.
                                // {"ret":"0"}, a body with no ret, or an empty body leave it
                                // false.
                                if (jsonObj.has("ret")) {
                                    if (jsonObj.get("ret").asString == "1") {
                                        //表示上传成功，下次APP启动时可以不需要再次上传
                                        PreferenceStore.setReportOcpa(this@MainActivity, true)
                                    } else {
                                        //表示上传不成功，下次APP启动时需要再次上传
                                        PreferenceStore.setReportOcpa(this@MainActivity, false)
                                    }
                                } else {
                                    PreferenceStore.setReportOcpa(this@MainActivity, false)
                                }
                            } else {
                                PreferenceStore.setReportOcpa(this@MainActivity, false)
                            }
                        } else {
                            // A non-2xx response only logs and closes. The flag is unchanged.
                            Logger.logDebug("OCPX-REQUEST", "OCPX-REQUEST" + response.code() + "----" + response.message() + "\n" + response.request().url())
                            response.close()
                        }
                    }
                })
            } else {
                PreferenceStore.setReportOcpa(this, false)
            }
        }
    }

    /**
     * One Timer per activity. scheduleReportTimer adds a single task, and onDestroy cancels the
     * timer.
     */
    var reportTimer = Timer()
    private fun scheduleReportTimer() {
        reportTimer.schedule(ApkListReportTask(mContext), 5000)
    }

    /**
     * Registered on the activity context. For sceneId 1 the receiving context is this activity, so
     * the cast succeeds, and Flutter is told the permission request is finished. Other sceneIds
     * are ignored.
     */
    private fun initPermissionReceiver() {
        mPermissionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val sceneId = intent.getIntExtra("sceneId", -1)
                if (sceneId == 1) {
                    val flutterActivity = context as FlutterActivity
                    val channel = MethodChannel(flutterActivity.flutterView, "cmcm/permission_sdk")
                    channel.invokeMethod("finish_permission_request", null)
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.nornelia.stepformoney.permission.ok")
        registerReceiver(mPermissionReceiver, filter)
    }

    /**
     * 初始化播放视频广告接收器
     */
    private fun initADReceiver() {
        // Missing adtype or exchangeRate extras arrive as 0 and are passed to playRewardVideo as
        // they are.
        mADReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val adtype = intent.getIntExtra("adtype", 0)
                val exchange_rate = intent.getIntExtra("exchangeRate", 0)
                playRewardVideo(adtype, exchange_rate)
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.nornelia.stepformoney.ad")
        this.registerReceiver(mADReceiver, filter)
    }

    private fun initLoginReceiver() {
        // A missing from extra defaults to "1". After Flutter is notified, notifyListener runs
        // PushRegistConfig.onEvent to bind the push device.
        mLoginStatusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                var from = "1"
                if (intent.getStringExtra("from") != null) {
                    from = intent.getStringExtra("from")!!
                }
                notifyFlutterLoginStatus(from)
                CallbackDispatcher.notifyListener()
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.nornelia.stepformoney.login.status")
        registerReceiver(mLoginStatusReceiver, filter)
    }

    private fun initTaskReceiver() {
        // Only the three from values listed act. Any other value, including the default empty
        // string, is ignored.
        mTaskReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                var from = ""
                if (intent.getStringExtra("from") != null) {
                    from = intent.getStringExtra("from")!!
                }
                when (from) {
                    "checkSaveMoneyDialog" ->
                        MethodChannel(flutterView, "cmcm/page_today").invokeMethod("checkSaveMoneyDialog", "")
                    "refreshNewUserTaskData" ->
                        MethodChannel(flutterView, "cmcm/page_today").invokeMethod("refreshNewUserTaskData", "")
                    "PlayGameFragment" ->
                        GameRankingActivity.launchActivity(3.toByte())
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.nornelia.stepformoney.task")
        registerReceiver(mTaskReceiver, filter)
    }

    private fun initSyncStepReceiver() {
        // The success dialog appears only for action showSyncStepDialog, with a missing steps
        // extra shown as 0. Task 170 is reported on every broadcast, and task 184 only while
        // TaskConstants.shareCount is 0.
        mSyncStepReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                var action = ""
                if (intent.getStringExtra("action") != null) {
                    action = intent.getStringExtra("action")!!
                }
                if ("showSyncStepDialog" == action) {
                    val step = intent.getIntExtra("steps", 0)
                    val dialog = SyncStepsSuccessDialog(this@MainActivity, step, 0)
                    dialog.show()
                }
                ActiveValueHelper.reportTask(this@MainActivity, "170")
                if (TaskConstants.shareCount == 0) {
                    ActiveValueHelper.reportTask(this@MainActivity, "184")
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.nornelia.stepformoney.syncstep")
        registerReceiver(mSyncStepReceiver, filter)
    }

    /**
     * The from values "10", "11" and "19" also notify the matching page's channel. Every call,
     * whatever from is, asks Flutter to fetch user info.
     */
    private fun notifyFlutterLoginStatus(from: String) {
        when (from) {
            "10" -> MethodChannel(flutterView, "cmcm/login_profile").invokeMethod("loginSuccess", from)
            "11" -> MethodChannel(flutterView, "cmcm/login_sport").invokeMethod("loginSuccess", from)
            "19" -> MethodChannel(flutterView, "cmcm/login_achievement").invokeMethod("loginSuccess", from)
        }
        MethodChannel(flutterView, "cmcm/get_user_info").invokeMethod("getInfo", from)
    }

    /**
     * Five receivers are removed through the Context and the tab receiver through
     * LocalBroadcastManager, matching how each was registered. Nulling each one makes a repeated
     * call do nothing.
     */
    private fun unInitReceiver() {
        if (mPermissionReceiver != null) {
            unregisterReceiver(mPermissionReceiver)
            mPermissionReceiver = null
        }
        if (mADReceiver != null) {
            unregisterReceiver(mADReceiver)
            mADReceiver = null
        }
        if (mLoginStatusReceiver != null) {
            unregisterReceiver(mLoginStatusReceiver)
            mLoginStatusReceiver = null
        }
        if (mTaskReceiver != null) {
            unregisterReceiver(mTaskReceiver)
            mTaskReceiver = null
        }
        if (mSyncStepReceiver != null) {
            unregisterReceiver(mSyncStepReceiver)
            mSyncStepReceiver = null
        }
        if (mTabToReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mTabToReceiver!!)
            mTabToReceiver = null
        }
    }

    private fun reportFirstOpenResult() {
        // Sent at most once, and only while the current day is the install day.
        if (DateUtil.isSameDay(this.firstInstallTime) && !PreferenceStore.isReportFirstOpenResult(this)) {
            KInfocClient.getInstance().send("quzouzou_firstopen_result", "result=1", true)
            PreferenceStore.setReportFirstOpenResult(this, true)
        }
    }
    /**
     * Declared after mHandler, but it is read only when messages are sent or handled, after
     * construction.
     */
    var REQUEST_PERMISSION = 1
    private fun dispatchPush() {
        //处理推送的消息
        val intent = intent
        // active_type may arrive as a string (checked first) or as an int. For example, the string
        // "9" parses to 9 and opens the default action with the push's taskId and source 5.
        val activeType = intent?.getStringExtra("active_type")
        //处理active_type为"9"的跳转选项  现金页
        val type = if (activeType != null && activeType.isNotEmpty()) {
            activeType.toInt()
        } else intent?.getIntExtra("active_type", -1)

        if (type != null && type == 9) {
            ActionDispatcher.dispatchDefaultAction(intent?.getStringExtra("taskId"), this, CASH_TASK_FROM_PUSH)
        }
    }

    /**
     * Called by the FlutterActivity base during super.onCreate. It sets the content view, then
     * stacks the launch overlay on top.
     */
    override fun createFlutterView(context: Context?): FlutterView {
        flutterView = ZddFlutterView(context)
        flutterView?.layoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        )
        setContentView(flutterView)
        addLaunchView()
        return flutterView!!
    }

    private fun addLaunchView() {
        // Returns early so repeated calls add no second overlay.
        if (launchView != null) {
            return
        }
        launchView = createLaunchView()
        addContentView(
                launchView,
                FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        )
        val firstFrameListener = object : FlutterView.FirstFrameListener {
            override fun onFirstFrame() {
                // 动画结束时 launchView 已置空，先保存引用
                val fadingView = launchView
                fadingView?.animate()?.alpha(0.0f)?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        (fadingView?.parent as? ViewGroup)?.removeView(fadingView)
                    }
                })
                // Clearing the field lets a later addLaunchView call add a fresh overlay. Removing
                // the listener stops it from firing again.
                launchView = null
                flutterView?.removeFirstFrameListener(this)
            }
        }
        flutterView?.addFirstFrameListener(firstFrameListener)
    }

    private fun createLaunchView(): FrameLayout {
        val launchView = FrameLayout(this)
        launchView.setBackgroundResource(R.drawable.launch_background)
        return launchView
    }

    private fun initXiMaLaYa() {
        // Passes the app's package name string to init2.
        XimalayaManager.init2(this, "com.nornelia.stepformoney")
    }

    /**
     * Uses the first player when DeviceUtils.isTtVideoEnabled is true, and the second otherwise.
     * Both report show, click, complete and close only for adtype 3, and both ignore errors.
     */
    fun playRewardVideo(adtype: Int, exchange_rate: Int) {
        //调激励视频
        if (DeviceUtils.isTtVideoEnabled()) {
            TTRewardVideoAdManager.getInstance().playADVideo(this, adtype, exchange_rate, false, object : TTVideoAdListener {
                override fun onVideoAdShow() {
                    //激励视频展示成功
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_SHOW_AD).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onVideoAdClick() {
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_CLICK_AD).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onVideoComplete() {
                    //播放完毕
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_VIDEO_COMPLETE).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onVideoAdClose() {
                    //广告关闭
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_VIDEO_CLOSE).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onError(code: Int, message: String?) {
                    //播放错误
                }

                override fun onAction(vararg objects: Any?) {

                }
            })
        } else {
            RewardVideoAdHelper.getInstance().playADVideo(this, adtype, exchange_rate, false, object : RewardShowListener() {
                override fun onAdShow() {
                    //激励视频展示成功
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_SHOW_AD).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onAdVideoBarClick() {
                    //激励视频点击
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_CLICK_AD).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onAdClose() {
                    //关闭广告
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_VIDEO_CLOSE).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onVideoComplete() {
                    //播放完毕
                    if (adtype == 3) {
                        quzouzou_tast_cutter_ad().setAction(quzouzou_tast_cutter_ad.KNIFE_VIDEO_COMPLETE).setAdype(quzouzou_tast_cutter_ad.VIDEO).syncReport()
                    }
                }

                override fun onAdError(errorCode: Int, errorMsg: String?) {
                    //处理广告播放失败
                }
            })
        }
    }

    /**
     * Tab codes read by the tab receiver. TAB_ACHIEVEMENT and TAB_HEALTH reach the branch that
     * sends an empty method name.
     */
    companion object {
        val TAB_HOME = 1
        val TAB_ACHIEVEMENT = 2
        val TAB_CASH = 3
        val TAB_HEALTH = 4
        val TAB_ME = 5
    }
}
