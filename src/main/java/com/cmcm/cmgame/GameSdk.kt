/*
 * Checks and stores the host app's setup values, then serves game data and launches games on top
 * of that stored state. init must run first: it fills AppGlobals, the store and the report module,
 * and sets the flag that initAccount, getGameList and getGameCategories check before doing
 * anything. initAccount then starts guest login, a token refresh and the data fetches, and drops
 * repeat calls that arrive within five seconds. The game and category lists are read from
 * GameInfoHolder first; when that is empty they are loaded from GameDataPool, saved into the
 * holder and read back. Games are started by info or by id, and id lookups go through the same
 * list.
 */
package com.cmcm.cmgame

import android.app.Application
import android.content.ContentValues
import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.account.AccountRequest
import com.cmcm.cmgame.account.GameDataLoader
import com.cmcm.cmgame.activity.H5GameActivity
import com.cmcm.cmgame.ad.GameInfoHolder
import com.cmcm.cmgame.gamedata.GameAppInfo
import com.cmcm.cmgame.gamedata.CmGameClassifyTabInfo
import com.cmcm.cmgame.gamedata.GameDataPool
import com.cmcm.cmgame.gamedata.GameInfo
import com.cm.base.infoc.InfocManager
import com.cmcm.cmgame.util.AppGlobals
import com.cmcm.cmgame.util.DeviceUtil
import com.cmcm.cmgame.util.SharedPrefsStore
import com.cmcm.cmgame.util.StoreHolder

object GameSdk {
    /**
     * Set only by init; it gates initAccount and the two list getters, while startGame checks
     * AppGlobals instead.
     */
    private var inited: Boolean = false
    /**
     * Milliseconds of the last accepted initAccount call; it starts at 0, so the first call always
     * passes the five-second check.
     */
    private var initAccountTime: Long = 0
    /**
     * Assigned only in init, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appInfo: GameAppInfo
    /**
     * 初始化SDK，appId和baseUrl不能为空
     */
    fun init(app: Application, gameAppInfo: GameAppInfo, imageLoader: IImageLoader, isDebug: Boolean) {
        // TextUtils.isEmpty treats null as empty, and both checks run before any global state is
        // written.
        if (TextUtils.isEmpty(gameAppInfo.appId)) {
            throw IllegalArgumentException("you must supply app_id")
        }
        if (TextUtils.isEmpty(gameAppInfo.baseUrl)) {
            throw IllegalArgumentException("you must supply base url")
        }

        Log.i("CmGameSdk", "initCmGameSdk")
        AppGlobals.setChannel(gameAppInfo.appId)
        AppGlobals.setToken(gameAppInfo.baseUrl)
        AppGlobals.setAppContext(app)
        AppGlobals.setInGodsVision(isDebug)
        AppGlobals.setApplication(app)
        AppGlobals.setUserInfo(imageLoader)
        StoreHolder.setStore(SharedPrefsStore(app))
        appInfo = gameAppInfo
        inited = true
        ThreadUtils.init(app)

        // 游戏上报（com.cm.base.infoc）的公共字段
        val publicData = ContentValues()
        publicData.put("app_id", gameAppInfo.appId)
        publicData.put("sdk_ver", AppGlobals.getBuildVersion())
        publicData.put("device_id", DeviceUtil.getAndroidId(app))
        InfocManager.init(app, gameAppInfo.appId, publicData)
    }

    /**
     * 初始化游戏账户【必须在init之后调用，5秒内的重复调用会被忽略】
     * GameSdk.initAccount()
     */
    fun initAccount() {
        if (!inited) {
            Log.e("CmGameSdk", "please call[init Account] after init")
            return
        }

        // Example: a call accepted at 10000 stores 10000, a call at 13000 gives 3000 < 5000 and is
        // ignored, and a call at 15000 is accepted and becomes the new reference.
        val curTime = System.currentTimeMillis()
        if (curTime > 0 && curTime - initAccountTime < 5000) {
            Log.i(
                "CmGameSdk", "initCmGameAccount repeat called and curTime: " + curTime
                        + " sInitAccountTime: " + initAccountTime
            )
            return
        }
        // Only accepted calls move the timestamp, so ignored repeats do not extend the window.
        initAccountTime = curTime

        Log.i("CmGameSdk", "initCmGameAccount right")
        AccountRequest.initGuestLogin()
        AccountRequest.refreshPracticeAccessToken()
        initDataModules()
    }

    /**
     * Starts loading game info and classify tabs through GameDataLoader; the method is private and
     * is reached only from initAccount.
     */
    private fun initDataModules() {
        GameDataLoader.fetchGameInfo()
        GameDataLoader.fetchClassifyTabs()
    }

    /**
     * 设置app游戏callback
     */
    fun setAppCallback(appCallBack: AppInfo) {
        AppGlobals.setAppInfo(appCallBack)
    }


    /**
     * 清除app游戏callback
     */
    fun clearAppCallback() {
        AppGlobals.setAppInfo(null)
    }

    /**
     * 设置app 玩游戏时长callback
     */
    fun setGamePlayTimeCallback(callback: GameCallback) {
        AppGlobals.setSdkListener(callback)
    }

    /**
     * 清除app 玩游戏时长callback
     */
    fun clearGamePlayTimeCallback() {
        AppGlobals.setSdkListener(null)
    }

    /**
     * 获取游戏列表[业务需要判断正确性]
     * List<GameInfo> gameList = GameSdk.getGameList();
     */
    fun getGameList(): List<GameInfo>? {
        if (!inited) {
            Log.e("CmGameSdk", "please call[get gamelist] after init")
            return null
        }

        // The cached list is returned only when both the holder info and its list are non-null;
        // otherwise the pool data is saved and read back from the holder, so the result can still
        // be null.
        var gameSdkInfo = GameInfoHolder.getGameSdkInfo()
        if (gameSdkInfo != null) {
            val gameList = gameSdkInfo.gameList
            if (gameList != null) {
                return gameList
            }
        }

        gameSdkInfo = GameDataPool.getData()
        GameInfoHolder.saveGameSdkInfo(gameSdkInfo)
        gameSdkInfo = GameInfoHolder.getGameSdkInfo()
        return gameSdkInfo?.gameList
    }

    /**
     * Linear scan that returns the first match; TextUtils.equals is null-safe, and the result is
     * null before init because getGameList then returns null.
     */
    private fun findGameInfo(gameId: String): GameInfo? {
        val gameList = getGameList()
        if (gameList != null) {
            for (gameInfo in gameList) {
                if (TextUtils.equals(gameId, gameInfo.gameId)) {
                    return gameInfo
                }
            }
        }
        return null
    }

    /**
     * 获取游戏分类列表
     * List<GameClassifyTab> list = GameSdk.getGameCategories();
     */
    fun getGameCategories(): List<CmGameClassifyTabInfo>? {
        if (!inited) {
            Log.e("CmGameSdk", "please call[get categories] after init")
            return null
        }

        // Same cache-first fallback as getGameList, applied to the classify tabs.
        var tabsInfo = GameInfoHolder.getGameClassifyTabsInfo()
        if (tabsInfo != null) {
            val tabs = tabsInfo.tabs
            if (tabs != null) {
                return tabs
            }
        }

        tabsInfo = GameDataPool.getCmGameClassifyInfo()
        GameInfoHolder.saveGameClassifyTabsInfo(tabsInfo)
        tabsInfo = GameInfoHolder.getGameClassifyTabsInfo()
        return tabsInfo?.tabs
    }

    fun hasGame(gameId: String): Boolean {
        return findGameInfo(gameId) != null
    }

    /**
     * 启动H5游戏【必须在init之后调用，业务需要判断正确性】
     * GameSdk.startGame(gameInfo)
     */
    fun startGame(gameInfo: GameInfo) {
        // This checks the AppGlobals values set by init rather than the inited flag.
        if (AppGlobals.getApplication() == null || AppGlobals.getAppContext() == null) {
            throw IllegalStateException("initCmGameSdk failed, check")
        }
        // Login info is cleared before every launch.
        AccountRequest.cleanLoginInfo()
        H5GameActivity.showGame(AppGlobals.getAppContext(), gameInfo)
    }

    /**
     * 按游戏id启动H5游戏，找不到该游戏时抛出IllegalStateException
     * GameSdk.startGameById(gameId)
     */
    fun startGameById(gameId: String) {
        // Throws both when the id is absent and before init, since either case makes findGameInfo
        // return null.
        val gameInfo = findGameInfo(gameId) ?: throw IllegalStateException("game[$gameId] not found")
        startGame(gameInfo)
    }

    /**
     * 获取sdk版本信息
     */
    fun getVersion(): String {
        return "1.0.7_20191028171230_ADMIN"
    }

    /**
     * Lets Java callers write GameSdk.releaseNotifyReceiver() without going through INSTANCE.
     */
    @JvmStatic
    fun releaseNotifyReceiver() {
        NotifyReceiverManager.unregisterNotifyReceiver()
    }
}
