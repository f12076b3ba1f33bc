/*
 * Keeps the current account's user info and extended attributes in memory and falls back to values
 * cached in prefs under fixed keys when no user info is loaded. Guest login posts to the tourist
 * login URL, and a successful response goes through updateLoginInfo, which stores it in memory and
 * prefs and then requests a game token. Login state is derived only from whether the access token
 * is non-empty. Token refresh posts to the refresh URL and writes any non-empty new token back to
 * memory and prefs.
 */
package com.cmcm.cmgame.account

import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.bean.LoginInfoBean
import com.cmcm.cmgame.bean.RefreshTokenBean
import com.cmcm.cmgame.bean.UserAttrsBean
import com.cmcm.cmgame.bean.UserInfoBean2
import com.cmcm.cmgame.http.HttpEngine
import com.cmcm.cmgame.httpcallback.LifecycleHttpCallback
import com.cmcm.cmgame.http.HttpCallbackManager.NaturalLife as EmptyHolder
import com.cmcm.cmgame.util.PrefsUtil

/**
 * 账号相关的请求
 */
object AccountRequest {
    /**
     * Guards every read and assignment of userInfo and userAttrsBean; monitors are reentrant, so
     * updateLoginInfo can call the setters while already holding it.
     */
    private val LOCK = Any()

    // 用户基础信息
    private var userInfo: UserInfoBean2? = null

    // 用户扩展信息
    private var userAttrsBean: UserAttrsBean? = null

    /** 是否刷新过了token */
    private var tokenRefreshPending = false

    fun getUserInfo(): UserInfoBean2? {
        synchronized(LOCK) {
            return userInfo
        }
    }

    private fun setUserInfo(userInfo: UserInfoBean2?) {
        synchronized(LOCK) {
            this.userInfo = userInfo
        }
    }

    fun getUserAttrsBean(): UserAttrsBean? {
        synchronized(LOCK) {
            return userAttrsBean
        }
    }

    private fun setUserAttrsBean(userAttrsBean: UserAttrsBean?) {
        synchronized(LOCK) {
            this.userAttrsBean = userAttrsBean
        }
    }

    /** 获取玩儿法的access_token */
    fun getPracticeAccessToken(): String {
        // The empty-string default is what isLogin treats as logged out.
        return getUserInfo()?.accessToken ?: PrefsUtil.getString(
                "key_biz_token_cache",
                ""
        )
    }

    fun getUid(): Long {
        // Yields 0 when neither memory nor prefs has a user id.
        return getUserInfo()?.uid ?: PrefsUtil.getLong("key_user_id_cache", 0L)
    }

    /** 是否为游客 */
    private fun getTouristFlag(): Int {
        // 1为游客
        return getUserInfo()?.touristFlag ?: PrefsUtil.getInt("key_tourist_flag_cache", 1)
    }

    /** 是否登入 */
    fun isLogin(): Boolean {
        return "" != getPracticeAccessToken()
    }

    /** 是否已绑定 */
    fun isBind(): Boolean {
        // The tourist flag defaults to 1 (guest) when nothing is stored, so a user counts as bound
        // only after a login response with flag 0 was stored.
        return isLogin() && (0 == getTouristFlag())
    }

    /** 初始化游客登入 */
    fun initGuestLogin() {
        // A token left in the prefs cache counts as logged in, so no guest request is sent then.
        if (!isLogin()) {
            guestLogin(getGuestLoginCallback())
        }
    }

    /** 游客登入 */
    private fun guestLogin(callback: LifecycleHttpCallback<LoginInfoBean>) {
        Log.d("FunnyGameRequest", "get tourist account")
        HttpEngine.post()
                .setRequestUrl(AccountUrls.touristLoginUrl)
                .execute(callback)
    }

    /** 游客登入回调 */
    private fun getGuestLoginCallback(): LifecycleHttpCallback<LoginInfoBean> {
        // Errors are only logged, so a failed guest login is not retried here.
        return LifecycleHttpCallback(
                LoginInfoBean::class.java, EmptyHolder()
        )
                .setSuccessCallback { data, _ -> updateLoginInfo(data) }
                .setErrorCallback { _, e ->
                    Log.e("FunnyGameRequest", "游客登录失败", e)
                }
    }

    /** 更新用户数据 */
    private fun updateLoginInfo(loginInfo: LoginInfoBean) {
        synchronized(LOCK) {
            // A response with an empty user name is dropped whole: memory, prefs and the game
            // token request are all left untouched.
            if (loginInfo.userInfo.userName.isEmpty()) {
                Log.e("FunnyGameRequest", "更新用户数据，用户名为空")
                return
            }
            setUserInfo(loginInfo.userInfo)
            setUserAttrsBean(loginInfo.userAttrs)

            // Cached so that the getters' prefs fallbacks return these values whenever userInfo is
            // null.
            PrefsUtil.putString(
                    "key_biz_token_cache", loginInfo.userInfo.accessToken
            )
            PrefsUtil.putLong(
                    "key_user_id_cache", loginInfo.userInfo.uid
            )
            PrefsUtil.putInt(
                    "key_tourist_flag_cache", loginInfo.userInfo.touristFlag
            )
            PrefsUtil.putBoolean(
                    "key_account_is_login", true
            )

            // Requested only after the new token and uid are stored.
            GameTokenManager.requestGameToken()
        }
    }

    fun cleanLoginInfo() {
        GameTokenManager.getGameToken()
    }

    fun refreshPracticeAccessToken() {
        // The flag is never reset in this object, so once it is set every later call returns
        // early, even after login.
        if (!isLogin()) {
            Log.i("FunnyGameRequest", "未登录，不需要刷新token")
            tokenRefreshPending = true
            return
        }
        if (tokenRefreshPending) {
            Log.i("FunnyGameRequest", "刷新token已完成")
            return
        }
        Log.i("FunnyGameRequest", "开始刷新token")
        requestRefreshToken()
                .setSuccessCallback { data, _ ->
                    val newToken = data.token
                    // isEmpty is true for null, so the !! is reached only with a non-empty value.
                    if (!TextUtils.isEmpty(newToken)) {
                        updateGameToken(newToken!!)
                    }
                }
                .setErrorCallback { type, e ->
                    Log.e("FunnyGameRequest", "请求刷新token接口异常了 type:$type", e)
                }
                .setFinishCallback {
                    // Set in the finish callback rather than the success one, so it does not
                    // depend on a new token arriving.
                    tokenRefreshPending = true
                }
    }

    /** 刷新token的请求 */
    private fun requestRefreshToken(): LifecycleHttpCallback<RefreshTokenBean> {
        // The request is started before the caller attaches its handlers to the returned callback.
        val callback = LifecycleHttpCallback(
                RefreshTokenBean::class.java, EmptyHolder()
        )
        HttpEngine.post()
                .setRequestUrl(AccountUrls.refreshTokenUrl)
                .execute(callback)
        return callback
    }

    /** 更新GameToken */
    private fun updateGameToken(newToken: String) {
        // If no user info is loaded, only the prefs copy changes, and getPracticeAccessToken then
        // reads that copy.
        getUserInfo()?.accessToken = newToken
        PrefsUtil.putString(
                "key_biz_token_cache", newToken
        )
    }
}
