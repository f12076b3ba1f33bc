package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.market.activity.MarketAppWebActivity;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.download.db.DownloadProvider;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;
import com.us.api.UsNativeAd;
import com.us.imp.internal.loader.AdParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/**
 * A click on a Picks ad (AdBase.handleClick -> DownloadAdHandler -> AdActionHandler) takes the branch its
 * server "adType" names: 8 download (Xiaomi store, tip dialog), 64 market H5 page, 256 browser, 512 deep link.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AdClickTest {

    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void start() throws Exception {
        app = AdDownloadInstallTest.startAdSdk();
        pm = shadowOf(app.getPackageManager());
    }

    /** A Picks ad as PicksLoader wraps one the server sent, shown in a view and clicked. */
    private NativeAd click(String posId, String adType, String more) throws Exception {
        UsNativeAd raw = new UsNativeAd(posId);
        raw.setRawAd(AdParser.parseAd(posId, new JSONObject("{\"title\":\"Ad " + adType + "\",\"pkg\":\"com.example.app"
                + adType + "\",\"pkgUrl\":\"http://download.example/files/app" + adType + ".apk\",\"adType\":" + adType + more + "}"), null));
        NativeAd ad = new CMCMPicksNativeAd(raw, posId, posId, app, null, 1);
        ad.onAdShow(new View(app));
        ad.onAdClick(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ad;
    }

    private ComponentName handler(String pkg, String action, String category, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(category);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            f.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(c, f);
        return c;
    }

    @Test
    public void browserAdOpensTheUrlInABrowser() throws Exception {
        ComponentName browser = handler("com.example.browser", Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, "http");
        NativeAd ad = click("3529100", "256", "");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(browser, open.getComponent());
        assertEquals(ad.getPkgUrl(), open.getDataString());
        // the collector keeps the click's report (ac 4) under the ad's position id
        java.util.function.Predicate<java.util.Map<String, String>> mine = r -> "com.example.app256".equals(r.get("pkg"));
        TestStart.await(() -> stubserver.AdEndpoints.actions("4").stream().anyMatch(mine));
        assertEquals("3529100", stubserver.AdEndpoints.actions("4").stream().filter(mine).findFirst().get().get("posid"));
    }

    @Test
    public void deepLinkAdOfAnInstalledAppOpensTheApp() throws Exception {
        ComponentName main = handler("com.example.app512", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        click("3529100", "512", "");
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void marketAdOpensTheH5MarketPage() throws Exception {
        NativeAd ad = click("3529100", "64", "");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAppWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ad.getPkgUrl(), page.getStringExtra("app_web_url"));
        assertEquals("3529100", page.getStringExtra("app_ad_posid"));
        // an APK link on the page goes to the ad download helper (the WebView's DownloadListener)
        MarketAppWebActivity web = Robolectric.buildActivity(MarketAppWebActivity.class, page).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.webviewLayout)).getChildAt(0);
        String apk = "http://download.example/files/market.apk";
        shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        assertEquals(2, AdDownloadHelper.getInstance().getDownloadProgressByKey(apk).getDownloadState().getState());
    }

    /** On the first page of a mode-23 market page (no history) the title's back button closes the screen. */
    @Test
    public void marketPageBackButtonWithNoHistoryClosesTheScreen() throws Exception {
        Intent page = new Intent(app, MarketAppWebActivity.class).putExtra("app_web_url", "http://market.example/page")
                .putExtra("is_raiders", 23);
        MarketAppWebActivity web = Robolectric.buildActivity(MarketAppWebActivity.class, page).setup().get();
        web.findViewById(R.id.back_btn).performClick();
        assertTrue(web.isFinishing());
    }

    /** A store link on a market page is handed to the store app; the page does not load the link itself. */
    @Test
    public void marketPageStoreLinkIsNotLoadedByThePage() throws Exception {
        handler("com.example.store", Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, "market");
        Intent page = new Intent(app, MarketAppWebActivity.class).putExtra("app_web_url", "http://market.example/page");
        MarketAppWebActivity web = Robolectric.buildActivity(MarketAppWebActivity.class, page).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.webviewLayout)).getChildAt(0);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=com.example.app"));
    }

    @Test
    public void downloadAdOnAXiaomiPhoneOpensTheXiaomiStore() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        handler("com.xiaomi.market", Intent.ACTION_VIEW, Intent.CATEGORY_BROWSABLE, "mimarket");
        // 108287 is one of the positions the Xiaomi store serves by default (show_miui_shop_posid)
        click("108287", "8", ",\"extension\":\"{\\\"miui_download_url\\\":\\\"mimarket://details?id=com.example.app8\\\"}\"");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.xiaomi.market", store.getPackage());
        assertEquals("mimarket://details?id=com.example.app8", store.getDataString());
    }

    @Test
    public void downloadAdInAnActivityAsksInATipDialogThenDownloads() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UsNativeAd raw = new UsNativeAd("3529100");
        raw.setRawAd(AdParser.parseAd("3529100", new JSONObject("{\"title\":\"Game\",\"pkg\":\"com.example.game\","
                + "\"pkgUrl\":\"http://download.example/files/game.apk\",\"adType\":8}"), null));
        NativeAd ad = new CMCMPicksNativeAd(raw, "3529100", "3529100", app, null, 1);
        ad.onAdShow(new View(screen));
        ad.onAdClick(null);
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        tip.findViewById(R.id.btn_dialog_ok).performClick();
        // OK enqueues the APK with the download library (state 2: waiting for its service)
        assertEquals(2, AdDownloadHelper.getInstance().getDownloadProgressByKey(ad.getPkgUrl()).getDownloadState().getState());
    }
}
