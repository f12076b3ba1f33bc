/*
 * Maps an action code string to a screen or side effect. dispatchActionWithListener switches over
 * its known codes to open web pages, ads, games, news, sharing or login, a WeChat mini program, or
 * a main-screen tab. Any other code is passed to dispatchDefaultAction, which handles a second
 * group and ignores the rest. Some branches also log a coin event through reportCoinAction, which
 * sends only when its first argument is zero. The public string and int constants are the codes
 * these switches and reports use.
 */
package com.nornelia.stepformoney.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.nornelia.stepformoney.MainActivity;
import com.nornelia.stepformoney.health.HealthReportWebViewActivity;
import com.nornelia.stepformoney.share.invite.ShareInviteDialog;
import com.nornelia.stepformoney.task.shake.activity.ShakeRedRacketTaskActivity;
import com.nornelia.stepformoney.task.withdraw.WithdrawTaskHelper;
import com.nornelia.stepformoney.task.withdraw.activity.PddGoodsActivity;
import com.nornelia.stepformoney.wxapi.WxUtils;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.onews.activity.NewsActivity;
import com.cmcm.stimulate.cmgame.GameListAct;
import com.cmcm.stimulate.cointurntable.CoinTurntableActivity;
import com.cmcm.stimulate.farming.FarmingActivity;
import com.cmcm.stimulate.giftad.DownloadAppGiftActivity;
import com.cmcm.stimulate.playgame.PlayGameNewActivity;
import com.cmcm.stimulate.sleepearn.SleepEarnActivity;
import com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatMiniProgramUtil;
import com.telbenex.keyboard.commonutils.ThreadUtil;
import com.telbenex.keyboard.oem.OemConfig;

import veltevia.cmflutterplugin.kinfoc.InfocDeviceInfo;
import veltevia.cmflutterplugin.kinfoc.KInfocClient;
import io.flutter.plugin.common.MethodChannel;

public class ActionDispatcher {

    public static final String code89 = "89";
    public static final String code102 = "102";
    public static final String code110 = "110";
    public static final String code108 = "108";
    public static final String code105 = "105";
    public static final String code109 = "109";
    public static final String code0 = "0";
    public static final String code4 = "4";
    public static final String code16 = "16";
    public static final String code170 = "170";
    public static final String code15 = "15";
    public static final String code27 = "27";
    public static final String code7 = "7";
    public static final String code26 = "26";
    public static final String code5 = "5";
    public static final String code18 = "18";
    public static final String code172 = "172";
    public static final String code169 = "169";
    public static final String code19 = "19";
    public static final String code17 = "17";
    public static final String code186 = "186";
    public static final String code147 = "147";
    public static final String code2 = "2";
    public static final String code156 = "156";
    public static final String code116 = "116";
    public static final String code6 = "6";
    public static final String code112 = "112";
    public static final String code120 = "120";
    public static final String code94 = "94";
    public static final String code55 = "55";
    public static final String code83 = "83";
    public static final String code81 = "81";
    public static final String code86 = "86";
    public static final String code58 = "58";
    public static final String code184 = "184";

    /**
     * Three pairs share a value (1a/1b, 2a/2b, 4a/4b); in this class only intCode3, intCode4b,
     * intCode5 and intCode6 are used, as report actions.
     */
    public static final int intCode1a = 0x1;
    public static final int intCode1b = 0x1;
    public static final int intCode2a = 0x2;
    public static final int intCode2b = 0x2;
    public static final int intCode3 = 0x3;
    public static final int intCode4a = 0x4;
    public static final int intCode4b = 0x4;
    public static final int intCode5 = 0x5;
    public static final int intCode6 = 0x6;
    public static final int intCode7 = 0x7;
    public static final int intCode8 = 0x8;
    public static final int intCode0 = 0x0;


    /**
     * Same dispatch with no reward listener; the listener matters only to the code5 video-ad
     * branch.
     */
    public static void dispatchAction(Activity activity, String code, String actionValue1, String actionValue2, String actionValue3, String actionValue4, int coins, String appId, MethodChannel.Result result, int everyCoins, int threadCode) {
        dispatchActionWithListener(activity, code, actionValue1, actionValue2, actionValue3, actionValue4, coins, appId, result, everyCoins, threadCode, null);
    }

    public static void dispatchActionWithListener(final Activity activity, String code, String actionValue1, String actionValue2, String actionValue3, String actionValue4, int coins, String appId, MethodChannel.Result result, int everyCoins, int threadCode, final RewardShowListener listener) {
        // Read before the switch, but only the code55 branch depends on it.
        boolean isLogin = UserInfoStore.getInstance(activity).hasLoginUser();
        // code must be non-null here, since a switch on a null String throws NullPointerException;
        // dispatchDefaultAction, by contrast, checks for empty first.
        switch (code) {
            case code7:
                String url2 = actionValue3;
                // The query is appended only when a URL is given, so a URL u becomes
                // u?sojumpparm=ID;MODEL;BRAND with the device id, Build.MODEL and Build.BRAND
                // joined by semicolons; an empty URL is passed on unchanged.
                if (!TextUtils.isEmpty(url2)) {
                    String deviceId = InfocDeviceInfo.getDeviceId(activity);
                    url2 = url2 + "?sojumpparm=" + deviceId + ";" + Build.MODEL + ";" + Build.BRAND;
                }
                new AdRewardHelper().openWebPage(actionValue2, url2, appId);

                break;
            case code4:
                DownloadAppGiftActivity.startDownloadAppGiftActivity(actionValue2, actionValue3, false, actionValue1);
                break;
            case code0:
                reportCoinAction(everyCoins, intCode3);
                long s = FlutterPrefs.getGender(activity);
                int sex;
                // Only a stored gender of 1 is passed on; any other value becomes 0.
                if (s == 1) {
                    sex = (int) s;
                } else {
                    sex = 0;
                }
                HealthReportWebViewActivity.launchWithProfile(activity, FlutterPrefs.getHeight(activity),
                        FlutterPrefs.getWeight(activity), FlutterPrefs.getBirthday(activity), sex, 2);
                break;
            case code6:
                new AdRewardHelper().openH5Game(activity, actionValue3, coins);

                break;
            case code5:
                new AdRewardHelper().playVideoAd(activity, 1, 305, coins, OemConfig.isOemDistributed(), true, null, listener);

                break;
            case code2:
                reportCoinAction(everyCoins, intCode6);
                SlyderAdventuresActivity.startSlyderAdventuresActivity(actionValue2, actionValue3, "3529159", coins);

                break;

            case code110:
                // The mini-program path is built on the calling thread from today's step total,
                // looked up by the current date formatted as yyyy-MM-dd; only the launch is posted
                // to the ad background thread, and the path is held in a final local so the
                // Runnable can read it.
                final String wxMiniProgramPath = WxUtils.Companion.getMiniProgramPath(activity,
                        com.belrofen.step.lib.StepDbHolder.getInstance(activity).getDayTotal(DateUtil.formatNow("yyyy-MM-dd")));
                AdBackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        WechatMiniProgramUtil.startMiniProgram(activity, wxMiniProgramPath, 0);

                    }
                });
                break;

            case code58:
                // source 4 is opened as source 3
                int newsSource = threadCode;
                if (newsSource == 4) {
                    newsSource = 3;
                }
                NewsActivity.start(activity, actionValue2, coins, OemConfig.getSlot(), newsSource);
                // result is optional; when given, it is answered with true once the news screen
                // has been started and before the coin report.
                if (result != null) {
                    result.success(true);
                }
                reportCoinAction(everyCoins, intCode5);
                break;
            case code94:
                PlayGameNewActivity.startPlayGameNewActivity(activity);
                reportCoinAction(everyCoins, intCode4b);
                break;
            case code55:
                // Logged-in users get the invite share dialog; others are sent to login with
                // source "6" and request code 100.
                if (isLogin) {
                    ShareInviteDialog.show3(activity);
                } else {
                    LoginActivity.startLoginForResult(activity, "6", 100);
                }
                break;
            case code102:
                FarmingActivity.startFramingAct(actionValue3, actionValue2);
                break;
            case code15:
                // Asks the main screen, through a local broadcast on the tabto action, to switch
                // to its home tab, then finishes the calling activity 500 ms later.
                Intent intent = new Intent();
                intent.setAction("com.nornelia.stepformoney.main.tabto");
                intent.putExtra("tabTo", MainActivity.Companion.getTAB_HOME());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                ThreadUtil.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 500L);
                break;
            case code109:
                // Same broadcast-then-finish pattern as code15, but targeting the cash tab.
                Intent intent2 = new Intent();
                intent2.setAction("com.nornelia.stepformoney.main.tabto");

                intent2.putExtra("tabTo", MainActivity.Companion.getTAB_CASH());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent2);
                ThreadUtil.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 500L);
                break;
            default:
                // Any unmatched code goes here with threadCode, which dispatchDefaultAction
                // receives as its everyCoins parameter.
                dispatchDefaultAction(code, activity, threadCode);
                break;
        }
    }

    /**
     * Handles a second group of codes; a null or empty code and any unlisted code do nothing. The
     * int argument is forwarded unchanged to the shake, goods and withdraw-list screens.
     */
    public static void dispatchDefaultAction(String code, Activity activity, int everyCoins) {
        if (!TextUtils.isEmpty(code)) {
            switch (code) {
                case code112:
                    SleepEarnActivity.startAct(activity, (byte) 1);
                    break;
                case code116:
                    ShakeRedRacketTaskActivity.start(activity, everyCoins);
                    break;
                case code120:
                    GameListAct.startAct(activity);
                    break;
                case code108:
                    PddGoodsActivity.start(activity, everyCoins);
                    break;
                case code89:
                    openCoinTurntable(activity);
                    break;
                case code105:
                    WithdrawTaskHelper.checkWithdrawList(activity, everyCoins);
                    break;
                default:
                    break;
            }
        }

    }


    public static void reportCoinAction(int threadCode, int action) {
        // Sends only when the first argument is 0, and then always with threadCode 0 and coins
        // 9999, so reportExchangeEvent's own check passes on this path; e.g. everyCoins 0 with
        // intCode3 sends action=3&coins=9999, while any non-zero everyCoins sends nothing.
        if (threadCode == 0x0) {
            reportExchangeEvent(0, action, 9999);
        }
    }

    public static void reportExchangeEvent(int threadCode, int action, int coins) {
        if (threadCode == 0x0) {
            // The payload is a query-style string; e.g. action 5 and coins 9999 produce
            // action=5&coins=9999.
            KInfocClient.getInstance().send("quzouzou_steps_exchange", "action=" + action + "&coins=" + coins, true);
        }
    }

    public static void openCoinTurntable(Activity activity) {
        CoinTurntableActivity.startCoinTurntableActivity();
    }

    public static boolean isSpecialAction(String code) {
        // Constants are on the left of equals, so a null code simply gives false.
        return code2.equals(code) || code4.equals(code) || code55.equals(code);
    }
}
