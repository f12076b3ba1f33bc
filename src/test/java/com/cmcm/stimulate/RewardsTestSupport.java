package com.cmcm.stimulate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.cmcm.stimulate.service.WebBussinessAidlInterface;
import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.DeviceInfoSource;
import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.utils.DimenUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.RewardEndpoints;

/** Shared set-up of the rewards tests. */
public final class RewardsTestSupport {

    private RewardsTestSupport() {
    }

    /** The application with the shared utils inited, no signed-in user and a new device-login token; returns the server's account. */
    public static RewardEndpoints.Account newDeviceUser(int coins) {
        Application app = RuntimeEnvironment.getApplication();
        reset(AppContext.class, "sInstance");
        // a visitor: no user signed in by an earlier test (whose account database the helper still holds)
        reset(com.cmcm.cn.loginsdk.newstorage.UserInfoDbHelper.class, "sInstance");
        AppContext.init(app);
        reset(com.cmcm.stimulate.giftad.AnumNetworkController.class, "sInstance");
        DimenUtils.init(app.getResources());
        String token = "dev-" + UUID.randomUUID();
        app.getSharedPreferences("loginSdkInfo_deviceLogin", Context.MODE_PRIVATE).edit()
                .putString(AppSaveAccountInfoUtils.USER_ACCESS_TOKEN, token).commit();
        RewardEndpoints.Account account = new RewardEndpoints.Account();
        account.coins = coins;
        RewardEndpoints.ACCOUNTS.put("dev:" + token, account);

        return account;
    }

    /** The ad SDK as CMApplication starts it, and the web ad bridge bound; undo with {@link #releaseAdSdk()}. */
    public static void initAdSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // as KeyboardSdk.init does: the host's device info (here the application and plain values), the ad SDK's context
        DeviceInfoHelper.setProvider((DeviceInfoSource) Proxy.newProxyInstance(RewardsTestSupport.class.getClassLoader(),
                new Class<?>[]{DeviceInfoSource.class}, (proxy, m, args) -> m.getName().equals("getContext") ? app
                        : m.getReturnType() == String.class ? "1" : m.getReturnType() == boolean.class ? (Object) false
                        : m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == long.class ? (Object) 0L : null));
        // as CMApplication does: the ad SDK's components
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        // Robolectric does not call onBind itself: hand bindService the web ad bridge's binder
        Intent bind = new Intent(app, WebBussinessAidlInterface.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebBussinessAidlInterface.class),
                Robolectric.buildService(WebBussinessAidlInterface.class, bind).create().get().onBind(bind));
    }

    /**
     * The ad SDK's start saved its own Picks publisher id and started the downloader with this test's application:
     * drop them so later tests start those with theirs.
     */
    public static void releaseAdSdk() {
        com.us.imp.internal.loader.AdConfig.setMid("");
        reset(com.cmcm.download.DownloadManager2.class, "instance");
        reset(com.cmcm.download.retry.DownloadCacheManager.class, "instance");
        reset(com.cmcm.download.file.BackgroundHandlerThread.class, "sInstance");
        reset(com.cmcm.download.file.BackgroundHandlerThread.class, "sHandler");
        reset(com.cmcm.download.file.AppContextHolder.class, "appContext");
    }

    /** Drops a singleton an earlier test made with its own application. */
    public static void reset(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Lets the next dialog show at once (the dialog engine drops a show within 500 ms of the last). */
    public static void allowNextDialog() {
        try {
            java.lang.reflect.Field f = com.cmcm.stimulate.giftad.NoDoubleClickUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Report records (table + " " + json) the ad layer hands to the host from now on. */
    public static java.util.List<String> captureReports() {
        final com.cmcm.ad.model.setting.TrackingFlags host = com.cmcm.ad.report.ReportManager.getInstance().getAdListener();
        final java.util.List<String> records = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
        com.cmcm.ad.report.ReportManager.getInstance().setAdListener((table, json, force) -> {
            records.add(table + " " + json);
            if (host != null) {
                host.recordFlag(table, json, force);
            }
        });
        return records;
    }

    /** How many requests for path the server has seen. */
    public static int requestCount(String path) {
        int n = 0;
        for (stubserver.LocalServer.Request r : stubserver.LocalServer.requests()) {
            if (path.equals(r.path)) {
                n++;
            }
        }
        return n;
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
