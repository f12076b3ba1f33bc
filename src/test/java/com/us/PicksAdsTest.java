package com.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cmcm.report.listener.AdListener;
import com.nornelia.stepformoney.AppTestRunner;
import com.us.ads.MarketAppResultWebActivity;
import com.us.ads.VastAd;
import com.us.ads.VastXmlParser;
import com.us.api.AdError2;
import com.us.api.AdSdkManager;
import com.us.api.NativeAdCache;
import com.us.api.UsNativeAd;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.AdLoader;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdDatabase;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.MarketResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.DownloadEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = ShadowSslSocketFactory.class)
public class PicksAdsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field db = AdDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AdSdkManager.initSdk(app, "1234", "", true, false);
        waitFor(() -> !AdConfig.getString("request_url", "").isEmpty());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static String uniquePos() {
        return String.valueOf(100000 + (int) (Math.random() * 800000));
    }

    @Test
    public void initSdkFetchesAndSavesTheRemoteConfig() {
        assertEquals("https://api.adhost.example/b/", AdConfig.getString("request_url", ""));
        assertEquals("1800", AdConfig.getString("cache_time", ""));
        // only the first publisher id is saved: the app's own (its ad SDK starts it) where the app ran first
        String mid = AdConfig.getMid();
        assertTrue(mid, "1234".equals(mid) || "3529".equals(mid));
        assertTrue(AdConfig.getLong("config_last_save_time", 0) > 0);
    }

    @Test
    public void nativeAdCacheLoadsFromTheAdServerAndKeepsThePlacementInTheDatabase() throws Exception {
        String pos = uniquePos();
        NativeAdCache cache = new NativeAdCache(pos);
        AtomicReference<String> state = new AtomicReference<>();
        cache.setListener(new NativeAdCache.AdLoadListener() {
            @Override
            public void onLoaded() {
                state.set("loaded");
            }

            @Override
            public void onLoadFailed(int errCode) {
                state.set("failed " + errCode);
            }
        });
        cache.requestLoad();
        waitFor(() -> state.get() != null);
        assertEquals("loaded", state.get());
        UsNativeAd ad = cache.getAd();
        assertNotNull(ad);
        assertEquals("Ad " + pos + "-0", ad.getTitle());
        assertEquals(3, AdDatabase.getInstance().countAds(pos));
    }

    @Test
    public void aFreshCacheAnswersWithoutAServerRequestUntilItsCacheTimeRunsOut() throws Exception {
        String pos = uniquePos();
        List<String> titles = new ArrayList<>();
        load(pos, 1, titles);
        assertEquals(3, titles.size());
        int stored = AdDatabase.getInstance().loadAds(pos, null).size();
        // within the cache time: the cached ads, no second page from the server
        titles.clear();
        load(pos, 1, titles);
        assertEquals("Ad " + pos + "-0", titles.get(0));
        assertEquals(stored, AdDatabase.getInstance().loadAds(pos, null).size());
        // the cache time passed: the server is asked again and its ads are added
        AdConfig.putLong(pos + "_cache_time_v1", 1L);
        titles.clear();
        load(pos, 1, titles);
        assertEquals(3, titles.size());
        assertEquals(2 * stored, AdDatabase.getInstance().loadAds(pos, null).size());
    }

    private static void load(String pos, int mode, List<String> titles) throws Exception {
        AdLoader loader = new AdLoader(pos);
        loader.setMode(mode);
        AtomicReference<AdLoadResult> result = new AtomicReference<>();
        loader.setListener(new AdListener() {
            @Override
            public void onAdLoaded(AdLoadResult r) {
                result.set(r);
            }

            @Override
            public void onLoadFailed(AdLoadResult r) {
                result.set(r);
            }
        });
        loader.load();
        waitFor(() -> result.get() != null);
        assertEquals(0, result.get().getErrorCode());
        for (AdInfo ad : result.get().getAds()) {
            titles.add(ad.getTitle());
        }
    }

    @Test
    public void filterDropsAdsOfUnsupportedKindsAndAdsWithoutTitle() {
        List<AdInfo> ads = new ArrayList<>();
        ads.add(ad("cpt", 1));
        ads.add(ad("app", 8));
        ads.add(ad(null, 8));
        MarketResponse.filterAds(ads, true, 8);
        assertEquals(1, ads.size());
        assertEquals("app", ads.get(0).getTitle());
    }

    private static AdInfo ad(String title, int type) {
        AdInfo ad = new AdInfo();
        ad.setTitle(title);
        ad.setAdType(type);
        ad.setPkg("com.example." + type);
        ad.setPkgUrl("http://download.example/files/x.apk");
        return ad;
    }

    @Test
    public void shownAdIsPingedToTheTrackingCollectorOnce() throws Exception {
        AdInfo ad = ad("shown", 8);
        ad.setPkg("com.example.shown" + uniquePos());
        ad.setPosid("777");
        AdLoadResult.reportAd("777", ad, null);
        AdLoadResult.reportAd("777", ad, null);
        waitFor(() -> count(ad.getPkg()) > 0);
        Thread.sleep(300);
        assertEquals(1, count(ad.getPkg()));
    }

    /** A report posted with a listener hands it the collector's answer. */
    @Test
    public void aReportPostedWithAListenerGetsTheAnswer() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        com.cmcm.http.HttpRequester.post(com.cmcm.report.config.ReportConfig.reportUrl, "ac=listened", new AdListener() {
            @Override
            public void onResponse(int code, java.io.InputStream in, String encoding, int length) {
                try {
                    answer.set(code + " " + new String(in.readAllBytes(), encoding));
                } catch (java.io.IOException e) {
                    answer.set(e.toString());
                }
            }
        });
        waitFor(() -> answer.get() != null);
        assertTrue(answer.get(), String.valueOf(answer.get()).startsWith("200 {\"code\":0,\"ac\":\"listened\""));
    }

    private static int count(String pkg) {
        return count("6", pkg);
    }

    private static int count(String action, String pkg) {
        List<Map<String, String>> shown = DownloadEndpoints.REPORTS.get(action);
        int n = 0;
        if (shown != null) {
            synchronized (shown) {
                for (Map<String, String> form : shown) {
                    if (pkg.equals(form.get("pkg"))) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    @Test
    public void clickOnALandingPageAdOpensItsPageAndPingsTheClick() throws Exception {
        AdInfo ad = ad("landing", 2);
        ad.setPkg("com.example.click" + uniquePos());
        ad.setPkgUrl("http://download.example/files/landing.html");
        ClickHandler.handleClick(app, "888", ad, null);
        Intent page = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAppResultWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://download.example/files/landing.html", page.getStringExtra("app_web_url"));
        MarketAppResultWebActivity screen = Robolectric.buildActivity(MarketAppResultWebActivity.class, page).setup().get();
        android.webkit.WebView web = screen.findViewById(com.us.api.R.id.webview);
        assertEquals("http://download.example/files/landing.html", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        waitFor(() -> count("5", ad.getPkg()) > 0);
        assertEquals(1, count("5", ad.getPkg()));
    }

    @Test
    public void pageLoaderTellsItsListenerThatThePageFinishedLoading() throws Exception {
        com.us.imp.webview.PageLoader loader = new com.us.imp.webview.PageLoader(app);
        String[] got = {null};
        loader.setListener(new AdListener() {
            public void onResult(String url, int code) { got[0] = code + " " + url; }
        });
        loader.loadPage("http://download.example/files/landing.html", "", "", "");
        Field view = loader.getClass().getDeclaredField("webView");
        view.setAccessible(true);
        android.webkit.WebView web = (android.webkit.WebView) view.get(loader);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://download.example/files/landing.html");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("6 http://download.example/files/landing.html", got[0]);
    }

    @Test
    public void interstitialScreenShowsTheAdViewAndClosesOnItsButton() {
        com.us.api.UsCommonAdView view = new com.us.api.UsCommonAdView(app);
        com.us.ads.PicksInterstitialActivity.start(app, view, new com.us.api.InterstitialAdListener() {
            public void onLoaded() { }
            public void onProgress(int percent) { }
            public void onShow() { }
            public void onClick() { }
            public void onFail() { }
        }, 0);
        Intent start = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        com.us.ads.PicksInterstitialActivity screen = Robolectric.buildActivity(com.us.ads.PicksInterstitialActivity.class, start).setup().get();
        android.view.ViewGroup container = screen.findViewById(com.us.api.R.id.ll_ad_container);
        assertEquals(view, container.getChildAt(0));
        screen.findViewById(com.us.api.R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interstitialAdWithNoAdsTellsItsListenerTheLoadFailed() throws Exception {
        String pos = uniquePos();
        PicksVideoScreensTest.put("https://api.adhost.example/b/?posid=" + pos, "[]".getBytes(StandardCharsets.UTF_8));
        String[] got = {""};
        com.us.api.InterstitialAd ad = new com.us.api.InterstitialAd(app, pos);
        ad.setListener(new com.us.api.InterstitialAdListener() {
            public void onLoaded() { got[0] += "loaded "; }
            public void onProgress(int percent) { got[0] += "progress "; }
            public void onShow() { }
            public void onClick() { }
            public void onFail() { got[0] += "fail "; }
        });
        ad.load();
        waitFor(() -> !got[0].isEmpty());
        assertEquals("fail ", got[0]);
    }

    @Test
    public void vastVideoIsDownloadedOnWifiIntoTheVideoCacheAndThenServedFromIt() throws Exception {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.Shadows.shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.5"));
        org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);
        for (java.io.File dir : new java.io.File[]{app.getFilesDir(), app.getExternalFilesDir(null)}) {
            if (dir != null) {
                org.robolectric.shadows.ShadowStatFs.registerStats(dir, 200000, 200000, 200000);
                org.robolectric.shadows.ShadowStatFs.registerStats(new java.io.File(dir, "VAST_CACHE"), 200000, 200000, 200000);
            }
        }
        com.us.imp.cache.VastVideoCache.init(app);
        String url = "http://download.example/files/video" + uniquePos() + ".mp4";
        byte[] video = new byte[5000];
        new java.util.Random(3).nextBytes(video);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(video);
        }
        assertTrue(c.getResponseCode() < 300);
        for (boolean cached : new boolean[]{false, true}) {
            Object[] out = new Object[3];
            new Thread(new com.us.ads.VideoDownloadTask(url, new AdListener() {
                @Override
                public void onSuccess(String u, boolean fromCache, long length) {
                    out[0] = fromCache;
                    out[1] = length;
                }

                @Override
                public void onError(AdError2 error, long length) {
                    out[2] = error;
                }
            })).start();
            waitFor(() -> out[0] != null || out[2] != null);
            assertNull(out[2]);
            assertEquals(cached, out[0]);
            assertEquals(5000L, out[1]);
            assertTrue(com.us.imp.cache.VastVideoCache.contains(url));
        }
    }

    private static final String INLINE = "<VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdSystem>s</AdSystem><AdTitle>Video</AdTitle>"
            + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>"
            + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA[http://download.example/files/v.mp4]]></MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    private static String wrapper(String next) {
        return "<VAST version=\"2.0\"><Ad id=\"w\"><Wrapper><AdSystem>s</AdSystem><VASTAdTagURI><![CDATA[" + next
                + "]]></VASTAdTagURI></Wrapper></Ad></VAST>";
    }

    private static void put(String name, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://download.example/files/" + name).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() < 300);
        c.disconnect();
    }

    private static Object[] parse(String xml) throws Exception {
        VastXmlParser parser = new VastXmlParser();
        AdInfo loader = ad("video", 8);
        loader.setPosid("555");
        parser.setLoader(loader);
        Object[] out = new Object[2];
        parser.parse(xml, new AdListener() {
            @Override
            public void onParsed(VastAd vastAd) {
                out[0] = vastAd;
            }

            @Override
            public void onParseFailed(VastAd vastAd, AdError2 error, int code) {
                out[1] = code;
            }
        });
        waitFor(() -> out[0] != null || out[1] != null);
        return out;
    }

    @Test
    public void vastWrapperIsFollowedToItsInlineAd() throws Exception {
        String n = uniquePos();
        put("inline" + n + ".xml", INLINE);
        Object[] out = parse(wrapper("http://download.example/files/inline" + n + ".xml"));
        assertNull(out[1]);
        VastAd vast = (VastAd) out[0];
        assertEquals("http://download.example/files/v.mp4", vast.getVideoUrl(RuntimeEnvironment.getApplication()));
    }

    /** A MediaFile without a type whose URL ends in a query is passed over; the ad keeps its mp4 file. */
    @Test
    public void vastMediaFileWithoutTypeIsPassedOver() throws Exception {
        Object[] out = parse(INLINE.replace("<MediaFiles>", "<MediaFiles><MediaFile delivery=\"progressive\">"
                + "<![CDATA[http://download.example/files/w.mp4?t=1]]></MediaFile>"));
        assertNull(out[1]);
        assertEquals("http://download.example/files/v.mp4", ((VastAd) out[0]).getVideoUrl(RuntimeEnvironment.getApplication()));
    }

    /** A wrapper hop that is a Wrapper with an empty tag URI is the last hop: its own video plays. */
    @Test
    public void vastWrapperWithAnEmptyTagUriIsTheLastHop() throws Exception {
        String n = uniquePos();
        put("last" + n + ".xml", INLINE.replace("InLine>", "Wrapper>").replace("<AdTitle>", "<VASTAdTagURI></VASTAdTagURI><AdTitle>"));
        Object[] out = parse(wrapper("http://download.example/files/last" + n + ".xml"));
        assertNull(out[1]);
        assertEquals("http://download.example/files/v.mp4", ((VastAd) out[0]).getVideoUrl(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void vastWrapperChainLongerThanFiveHopsFails() throws Exception {
        String n = uniquePos();
        put("loop" + n + ".xml", wrapper("http://download.example/files/loop" + n + ".xml"));
        Object[] out = parse("http://download.example/files/loop" + n + ".xml");
        assertNull(out[0]);
        assertEquals(302, out[1]);
        assertFalse(out[1] == null);
    }
}
