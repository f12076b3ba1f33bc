/*
 * Sets up the app's SDKs when the process starts and supplies the Flutter plugin with report
 * parameters. MultiDex is installed in attachBaseContext before onCreate runs. onCreate then
 * starts everything in a fixed order: the keyboard config and SDK, crash reporting, login, the
 * Flutter plugin, ads, the game centre, the permission-rule download and the locker service. The
 * companion object holds the application instance, which ChannelEnv reads, and a cached report
 * string `channel`. The plugin's getDeviceId builds that string lazily, and
 * InstallReferrerReceiver sets it back to null so that the next call rebuilds it.
 */
package com.cm.coinmaster

import android.content.Context
import android.os.Build
import android.support.multidex.MultiDex
import android.text.TextUtils
import veltevia.cmflutterplugin.CmAppConfig
import veltevia.cmflutterplugin.CmFlutterPlugin
import veltevia.cmflutterplugin.InfocDelegate
import veltevia.cmflutterplugin.device.getInstallTime
import veltevia.cmflutterplugin.device.getMobileCountryCode
import veltevia.cmflutterplugin.device.getMobileNetworkCode
import veltevia.cmflutterplugin.kinfoc.InfocClient
import com.cmcm.ad.AdServiceLocator
import com.cmcm.ad.utils.Commons
import com.cmcm.cn.loginsdk.LoginSDK
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils
import com.cmcm.cn.loginsdk.report.device.RomDetector
import com.cmcm.cn.loginsdk.login2.DimenUtils
import com.cmcm.stepformoney.business.ad.sdk.AdFactory
import com.cmcm.stimulate.giftad.AppChannel
import com.cmcm.cmgame.GameSdk
import com.cmcm.cmgame.gamedata.GameAppInfo
import com.cmcm.stimulate.cmgame.CmGameImageLoader
import com.cmcm.stimulate.cmgame.cons.GameConfigCons
import com.telbenex.keyboard.ConfigProvider
import com.telbenex.keyboard.KeyboardConfig
import com.telbenex.keyboard.KeyboardSdk
import com.telbenex.keyboard.commonutils.AppContext
import com.telbenex.keyboard.commonutils.AppEnvUtils
import com.telbenex.keyboard.oem.runtime.ProcessRole
import com.tencent.bugly.crashreport.CrashReport
import com.alterel.security.accessibilitysuper.common.AppContextHolder
import com.alterel.security.accessibilitysuper.rules.download.ConfigDownloader
import io.flutter.app.FlutterApplication
import com.nornelia.stepformoney.locker.LockerService
import java.util.Locale

class CMApplication : FlutterApplication() {

    companion object {
        /**
         * Stays null until onCreate assigns it, so ChannelEnv's getters see null before that
         * point.
         */
        private var instance: FlutterApplication? = null

        /**
         * Cached query string of common report parameters, with null meaning "rebuild on the next
         * getDeviceId call". InstallReferrerReceiver resets it after storing a new utm source.
         */
        var channel: String? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before KeyboardConfig.setProvider, so ChannelEnv already returns a non-null
        // context when the provider is registered.
        instance = this
        KeyboardConfig.setProvider(ChannelEnv())
        AppContext.init(instance)
        KeyboardSdk.init(instance)
        // Reads the process name that KeyboardSdk.init stores, so it must run after KeyboardSdk.init.
        initCrashReporting()
        initLoginSdk()
        initFlutterPlugin()
        initAdSdk()
        initCmGameSdk()
        // The permission guide's rules are fetched at each start.
        AppContextHolder.getInstance().setAppContext(this)
        ConfigDownloader().start()
        LockerService.startLockerService(this)
    }

    // The H5 game centre's SDK, with the host's game config and image loader.
    private fun initCmGameSdk() {
        val info = GameAppInfo()
        info.appId = GameConfigCons.APPID
        info.baseUrl = GameConfigCons.APPHOST
        GameSdk.init(this, info, CmGameImageLoader(), false)
        // Account setup is called only after GameSdk.init has received the app info and image
        // loader.
        GameSdk.initAccount()
    }

    private fun initAdSdk() {
        AdServiceLocator.getSdk().setComponents(AdFactory())
    }

    private fun initFlutterPlugin() {
        val flushFlag = false
        // getUtmSource() is read once here, so a utm source stored later by the referrer receiver
        // does not reach this config until the next process start.
        CmFlutterPlugin.initialize(flushFlag, this, CmAppConfig("走多多", getUtmSource(), 358, "quzouzou_public",
            "https://help.report.example/c/v2/"), object : InfocDelegate {
            // Returns the report query string rather than a bare id: the cached common parameters,
            // followed by an event_time taken fresh on every call.
            override fun getDeviceId(): String {
                val context: Context? = CmFlutterPlugin.getAppContext()
                val locale = Commons.getLocaleInfo(context)
                val info = RomDetector.getRomInfo()
                val infoStore = UserInfoStore.getInstance(context)
                val bean = infoStore.loggedInUser

                var xaid = ""
                var channel = ""
                var channel2 = ""
                // If the plugin has no context, xaid, cn and cn2 stay empty strings in the built
                // parameters.
                if (context != null) {
                    xaid = Commons.getAndroidId(context)
                    channel = AppChannel.getChannel(context)
                    channel2 = AppChannel.getChannel2(context)
                }
                // The common report parameters are built once and rebuilt while no uid is known
                if (CMApplication.channel == null || this@CMApplication.getFirebaseUid().isEmpty()) {
                    // The local `channel` shadows the companion field, so the template's cn= reads
                    // the AppChannel value before this assignment replaces it. installtime and
                    // uptime are divided by 1000 to give seconds. language is formatted as
                    // language_country, for example zh_CN. uid is empty with no logged-in user,
                    // rom is empty when no ROM info is found, and root is 1 or 0.
                    channel = "xaid=${xaid}&ver=10000&model=${Build.MODEL}&mcc=${this@CMApplication.getMobileCountryCode()}&mnc=${this@CMApplication.getMobileNetworkCode()}&installtime=${this@CMApplication.getInstallTime(
                    ) / 1000}&api_level=${Build.VERSION.SDK_INT}&osver=${Build.VERSION.RELEASE}&brand=${Build.MANUFACTURER}&cn=${channel}&cn2=$channel2&language=${String.format(Locale.US,
                        "%s_%s",
                        locale.language,
                        locale.country)}&uuid=${AppEnvUtils.getShortUuid()}&country=${AppContext.getInstance().country3}&uptime=${System.currentTimeMillis() / 1000}&uid=${if (bean == null) "" else bean.accountId}&rom=${if (info != null) info.romName else ""}&root=${if (com.cmcm.ad.utils.DeviceInfo.isRooted()) 1 else 0}"

                    // The field is qualified explicitly because the local variable of the same
                    // name would otherwise be the one assigned.
                    CMApplication.channel = channel
                }
                // event_time is appended outside the cache, so two calls a second apart differ
                // only in this value.
                return "${CMApplication.channel}&event_time=${System.currentTimeMillis() / 1000}"
            }

            override fun getSessionId(): String {
                // Returns the same fixed asset path string on every call.
                return "flutter_assets/assets/kfmt.dat"
            }

            // Re-saves the queued background report items through InfocClient. Each item is split
            // at its first space into a tag and data: "evt a=1 b=2" gives tag "evt" and data "a=1
            // b=2". An item with no space keeps its whole text as data, because removePrefix finds
            // no "evt " to remove.
            override fun flush() {
                val oldReport = this@CMApplication.getActiveReportString()
                if (oldReport.isNotEmpty()) {

                }

                val reportKeys = this@CMApplication.getBackgroundReportItems()

                for (key in reportKeys) {
                    if (key.isNotEmpty()) {
                        val parts = key.split(" ")
                        val tag = parts[0]
                        val data = key.removePrefix("$tag ")
                        // A failing save is caught inside the loop, so the remaining items are
                        // still saved.
                        try {
                            InfocClient.getInstance().saveData(tag, data, true)
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
            }
        })
    }

    private fun initLoginSdk() {
        LoginSDK.getInstance().init(applicationContext, "YOUR_APP_ID", 0, "YOUR_APP_SECRET")
        // The device-login token is stored only when the callback delivers a non-empty string.
        LoginSDK.getInstance().doDeviceRegister(applicationContext, object : AccessTokenObtentionCallback {

            override fun onObtention(accessToken: String) {
                if (!TextUtils.isEmpty(accessToken)) {
                    AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(applicationContext, accessToken);
                }
            }
        }, null)
        DimenUtils.init(resources)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so that classes from secondary dex files can be loaded before
        // onCreate.
        MultiDex.install(this)
    }

    private fun initCrashReporting() {
        val context = applicationContext
        val pkg = context.packageName
        val processName: String? = ProcessRole.getProcessName()
        val strategy = CrashReport.UserStrategy(context)
        // Uploads are enabled only in the main process. That is the case when the process name
        // equals the package name, and an unknown (null) name is treated as the main process too.
        // A process named "<package>:worker" would not upload.
        strategy.setUploadProcess(processName == null || processName == pkg)
        strategy.setAppChannel(AppChannel.getChannel(applicationContext))
        strategy.setAppVersion(AppEnvUtils.getAppVersionName())
        // The reported package name is a fixed string, not context.packageName.
        strategy.setAppPackageName("com.nornelia.stepformoney")
        CrashReport.initCrashReport(context, strategy)
        CrashReport.setUserId(AppEnvUtils.getAndroidId())
    }

    /**
     * Config provider for the keyboard SDK. Its version code, 10000, matches ver=10000 in the
     * report string. getProductId returns the AppChannel channel, while getChannel returns a fixed
     * package-style string.
     */
    class ChannelEnv : ConfigProvider {

        val application: FlutterApplication?
            get() = instance

        override fun getContext(): Context? {
            return application
        }

        override fun getChannel(): String? {
            return "com.nornelia.stepformoney"
        }

        override fun getVersionCode(): Int {
            return 10000
        }

        override fun getProductId(): String {
            return AppChannel.getChannel(instance)
        }

        override fun isDebug(): Boolean {
            return false
        }
    }
}
