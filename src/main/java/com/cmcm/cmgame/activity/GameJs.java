package com.cmcm.cmgame.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.account.AccountRequest;
import com.cmcm.cmgame.account.GameTokenManager;
import com.cmcm.cmgame.report.ErrMsgReport;
import com.cmcm.cmgame.report.GameLoadReport;
import com.cmcm.cmgame.report.WujinReport;
import com.cmcm.cmgame.util.GameDataUtils;

/**
 * H5游戏调用的 "GameJs" 接口：账号、游戏金币、广告位显示和上报。
 * JS 在 WebView 的后台线程调用，界面操作切回主线程
 */
public class GameJs {

    private final H5GameActivity activity;

    public GameJs(H5GameActivity activity) {
        this.activity = activity;
    }

    public class GameJsInterface {

        /** 游戏登录用的token，过期时后台刷新 */
        @JavascriptInterface
        public String getGameToken() {
            String token = GameTokenManager.getGameToken();
            return token == null ? "" : token;
        }

        @JavascriptInterface
        public long getUid() {
            return AccountRequest.INSTANCE.getUid();
        }

        @JavascriptInterface
        public String getGameId() {
            return activity.getGameId();
        }

        @JavascriptInterface
        public String getGameVersion() {
            return activity.getH5GameVersion();
        }

        /** 游戏里本局获得的金币 */
        @JavascriptInterface
        public void setAddedCoin(int coin) {
            if (!TextUtils.isEmpty(activity.getGameId())) {
                GameDataUtils.setAddedCoinInGame(activity.getGameId(), coin);
            }
        }

        @JavascriptInterface
        public int getAddedCoin() {
            return TextUtils.isEmpty(activity.getGameId()) ? 0 : GameDataUtils.getAddedCoinInGame(activity.getGameId());
        }

        /** 游戏加载完成，收起加载页 */
        @JavascriptInterface
        public void gameLoaded() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showLoading(false);
                }
            });
        }

        @JavascriptInterface
        public void showBanner() {
            activity.refreshBannerIfResumed();
        }

        @JavascriptInterface
        public void hideBanner() {
            activity.hideBanner();
        }

        @JavascriptInterface
        public void showInteractionAd() {
            activity.showInteractionAd();
        }

        @JavascriptInterface
        public void hideInteractionAd() {
            activity.destroyInteractionAd();
        }

        @JavascriptInterface
        public void reportGameLoad(String data) {
            GameLoadReport.reportLoad(data);
        }

        @JavascriptInterface
        public void reportWujin(String data) {
            new WujinReport().reportRaw(data);
        }

        @JavascriptInterface
        public void reportError(String data) {
            new ErrMsgReport().reportRaw(data);
        }
    }
}
