/*
 * Tracks ads whose downloads were handed to the Xiaomi market and reacts to the market's result
 * broadcasts. A single lazily created instance holds a package-name-to-config map, a registration
 * flag and the activity used to open the market. Every result is reported first, which dispatches
 * command 1 for downloaded and 2 for installed. Installed or failed results then drop the package,
 * and when the map becomes empty the receiver is unregistered and the instance discarded.
 */
package com.cmcm.ad.ui.util.miui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;
import com.cmcm.ad.model.config.AdConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * miui应用盒子下载管理器
 */
public class MiuiShopManager {
    public static final String ACTION_DOWNLOAD_INSTALL_RESULT = "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT";
    private static MiuiShopManager sInstance = null;
    /**
     * Stops the receiver from being registered twice; it returns to true only when
     * unregisterReceiver discards the instance.
     */
    private boolean needRegister = true;
    private BroadcastReceiver receiver; // 下载安装接收器
    /**
     * The helper starts the market from this activity when it is set and otherwise falls back to
     * the application context.
     */
    public Activity currentActivity; // 唤醒miui应用商店的界面
    /**
     * 广告数据，key为packageName
     */
    private Map<String, AdConfig> pendingAds = new HashMap<>();

    private MiuiShopManager() {

    }

    public static synchronized MiuiShopManager getInstance() {
        if (sInstance == null) {
            sInstance = new MiuiShopManager();
        }
        return sInstance;
    }

    /**
     * 注册接收广播
     */
    public void registerReceiver() {
        if (needRegister) {
            receiver = new MiuiShopBroadcast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DOWNLOAD_INSTALL_RESULT);
            // The highest priority lets this receiver see the result before lower-priority
            // receivers of the same action.
            intentFilter.setPriority(Integer.MAX_VALUE); // 最高优先级
            AdServiceLocator.getSdk().getAppInfo().getContext().registerReceiver(receiver, intentFilter);
            needRegister = false;
        }
    }

    /**
     * 保存广告数据
     */
    public void putAd(String packageName, AdConfig ad) {
        pendingAds.put(packageName, ad);
    }

    /**
     * 设置当前唤起应用商店的Activity
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 获取保存的广告数据
     */
    public AdConfig getAd(String packageName) {
        return pendingAds.get(packageName);
    }

    /**
     * 接收到下载结果广播
     */
    public void onInstallResult(int result, String pkgName) {
        MiuiShopManager.getInstance().reportResult(result, pkgName); // 上报
        // Pending, downloading and downloaded codes leave the entry in place so later broadcasts
        // for that package still find it; only codes 4 and -2 remove it.
        if (result == MiuiShopBroadcast.RESULT_INSTALLED || result == MiuiShopBroadcast.RESULT_FAILED) {
            if (result == MiuiShopBroadcast.RESULT_INSTALLED && pendingAds.containsKey(pkgName)) {
                if (isSwitchOn()) {
                    // The installed app is launched only if its package was still pending here and
                    // the switch allows it.
                    launchMarketPage(pkgName);
                }
            }
            pendingAds.remove(pkgName);
            // Listening ends when the map empties, e.g. after two stored packages have each
            // reported 4 or -2.
            if (pendingAds.isEmpty()) { // 已经全部安装,则结束接收
                unregisterReceiver();
            }
        }
    }

    /**
     * 下载安装完成,启动程序开关,云控开关
     */
    public boolean isSwitchOn() {

        // Once the SDK reports online the launch is always allowed; before that it follows the
        // remote switch, which defaults to off.
        if(!AdServiceLocator.getSdk().getAppInfo().isOnline()) { // 还未初始化的情况
            return RemoteConfigHelper.getBoolean(1, "miui_shop_install_active", "switch",false);
        }

        return true;
    }

    private void launchMarketPage(String packageName) {

        Intent intent = AppPackageUtils.getLaunchIntent(AdServiceLocator.getSdk().getAppInfo().getContext(), packageName);
        if (intent != null) {
            // NEW_TASK is added because the application context, not an activity, starts the
            // launch intent.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AdServiceLocator.getSdk().getAppInfo().getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消接收广播
     */
    public void unregisterReceiver() {
        // Discarding the singleton makes the next getInstance build a fresh one with registration
        // enabled and an empty map.
        AdServiceLocator.getSdk().getAppInfo().getContext().unregisterReceiver(receiver);
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * miui应用下载结果上报
     *
     * @param result   结果
     * @param pkgName 包名
     */
    public void reportResult(int result, String pkgName) {
        // Runs before onInstallResult removes the entry, so the installed result can still find
        // its config.
        AdConfig adConfig = MiuiShopManager.getInstance().getAd(pkgName); // 有可能收到广播时,数据已经清除了
        if (adConfig != null) {
            // Tests the tag as a substring of the raw id string, so any tag contained anywhere in
            // that string passes.
            if (MiuiShopHelper.getPosIds().contains(adConfig.getTag())) { // miui应用盒子
                // The flag is set on the stored config before either command is dispatched.
                adConfig.putExtra("is_miui_shop_card",true);
                if (result == MiuiShopBroadcast.RESULT_DOWNLOADED) { // 下载完成
                    AdServiceLocator.getAdDispatcher().dispatchCommand(1, adConfig);
                }
                if (result == MiuiShopBroadcast.RESULT_INSTALLED) { // 安装完成
                    AdServiceLocator.getAdDispatcher().dispatchCommand(2, adConfig);
                }
            }
        }
    }

}
