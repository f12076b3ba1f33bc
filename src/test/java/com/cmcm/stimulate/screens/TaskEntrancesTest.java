package com.cmcm.stimulate.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.farming.FarmingActivity;
import com.cmcm.stimulate.giftad.DownloadAppGiftActivity;
import com.cmcm.stimulate.giftad.IGift;
import com.cmcm.stimulate.turntable.activity.SlyderAdventuresActivity;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.utils.ActionDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.RewardEndpoints;

/** The H5 task pages the task list opens by action code: farm "102", adventures "2", install apps "4". */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TaskEntrancesTest {

    private Application app;
    private Activity host;
    private RewardEndpoints.Account account;

    @Before
    public void setUp() {
        account = RewardsTestSupport.newDeviceUser(500);
        RewardsTestSupport.initAdSdk();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    private void dispatch(String code, String value1, String title, String url) {
        ActionDispatcher.dispatchAction(host, code, value1, title, url, "", 10000, "", null, 0, 0);
    }

    private Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        RewardsTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String url) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = kv.indexOf('=');
            q.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        return q;
    }

    /** "102": a visitor's device is registered first; the farm page gets the device's open id and a signed request. */
    @Test
    public void farmOpensSignedForTheDevice() throws Exception {
        RewardsTestSupport.reset(com.cmcm.cn.loginsdk.LoginSDK.class, "mCloudDataRequest");
        // as CMApplication starts the login SDK
        com.cmcm.cn.loginsdk.LoginSDK.getInstance().init(app, "YOUR_APP_ID", 0, "YOUR_APP_SECRET");
        dispatch("102", "", "Farm", "https://farm.example/h5/index.html?from=app");
        Intent intent = started(FarmingActivity.class);
        String url = intent.getStringExtra("finance_navigate_url");
        assertTrue(url, url.startsWith("https://farm.example/h5/index.html?from=app&md="));
        Map<String, String> q = query(url);
        String openId = AppSaveAccountInfoUtils.getDeviceOpenId(app);
        assertFalse(openId.isEmpty());
        assertEquals(openId, q.get("userId"));
        String signed = "appSecret=YOUR_APP_SECRET&md=" + URLDecoder.decode(q.get("md"), "utf-8")
                + "&nonce=" + q.get("nonce") + "&timestamp=" + q.get("timestamp");
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signed.getBytes("utf-8"))) {
            sha1.append(String.format("%02x", b));
        }
        assertEquals(sha1.toString(), q.get("signature").toLowerCase());

        WebView page = webView(Robolectric.buildActivity(FarmingActivity.class, intent).setup().get().getWindow().getDecorView());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    /** "2": the adventures page opens and its script bridge hands it the device token and the task. */
    @Test
    public void adventuresGiveThePageTheUser() throws Exception {
        dispatch("2", "", "Adventures", "https://coin-wheel.example/h5/adventure/index.html");
        Intent intent = started(SlyderAdventuresActivity.class);
        WebView page = webView(Robolectric.buildActivity(SlyderAdventuresActivity.class, intent).setup().get().getWindow().getDecorView());
        assertEquals("https://coin-wheel.example/h5/adventure/index.html", shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("cm_web_app");
        JSONObject info = new JSONObject((String) bridge.getClass().getMethod("getUserandAndroidInfo").invoke(bridge));
        assertEquals(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app), info.getString("device_token"));
        assertEquals("16", info.getString("task_conf_id"));
    }

    /** "4": an app the page offers is downloaded and handed to the installer; once installed the task earns active value. */
    @Test
    public void installedAppEarnsActiveValue() throws Exception {
        account.rollDay();
        int before = account.activeValue;
        dispatch("4", "4", "Install apps", "https://coinmall.example/h5/gift/index.html");
        Intent intent = started(DownloadAppGiftActivity.class);
        DownloadAppGiftActivity screen = Robolectric.buildActivity(DownloadAppGiftActivity.class, intent).setup().get();
        WebView page = webView(screen.getWindow().getDecorView());
        IGift gift = (IGift) shadowOf(page).getJavascriptInterface("clientGift");
        String pkg = "com.example.towerrush";
        gift.initAdsDownloadState("[{\"packageName\":\"" + pkg
                + "\",\"downloadUrl\":\"https://download.example/cpl/" + pkg + ".apk\",\"title\":\"Tower Rush\",\"res_type\":1}]");
        RewardsTestSupport.allowNextDialog();
        gift.downloadAd(pkg);
        final Intent[] install = new Intent[1];
        RewardsTestSupport.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith(pkg + ".apk"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        RewardsTestSupport.await(() -> account.activeValue == before + 20);
        assertEquals(Integer.valueOf(1), account.tasksDone.get("4"));
    }

    /** "4": the gift page, once loaded, listens for installs once, so an install is reported once. */
    @Test
    public void loadedGiftPageListensForInstallsOnce() throws Exception {
        dispatch("4", "4", "Install apps", "https://coinmall.example/h5/gift/index.html");
        DownloadAppGiftActivity screen = Robolectric.buildActivity(DownloadAppGiftActivity.class, started(DownloadAppGiftActivity.class)).setup().get();
        WebView page = webView(screen.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof DownloadAppGiftActivity.InstallApkBroadcast).count());
    }
}
