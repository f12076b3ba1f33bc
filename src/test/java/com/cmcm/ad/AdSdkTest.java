package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.app.Activity;

import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.fullscreen.api.AdInteractionListener;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.fullscreen.api.FullScreenLoadListener;
import com.cmcm.ad.fullscreen.api.FullScreenLoader;
import com.cmcm.ad.fullscreen.load.FullScreenAdLoader;
import com.cmcm.ad.loader.reward.api.RewardAd;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.downloader.receiver.InstallBroadcastReceiver;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;
import com.us.api.AdSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AdSdkTest {

    private Application app;

    /** The app start: CMApplication calls AdServiceLocator.getSdk().setComponents(AdFactory()). */
    @Before
    public void start() throws Exception {
        app = TestStart.boot();
        for (Class<?> c : new Class<?>[]{AdSdkImpl.class, AdDataManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // each test has a new Application: the package-change receiver is registered with it again
        Field registered = com.cmcm.ad.utils.PackageManagerWrapper.class.getDeclaredField("receiverRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        AdServiceLocator.getSdk().setComponents(new AdFactory());
    }

    @Test
    public void startUpStartsDownloadsClicksDataPicksAndPangle() {
        assertEquals(app, AdServiceLocator.getSdk().getAppInfo().getContext());
        assertEquals(app, AdDataManager.getInstance().getContext());
        assertNotNull(AdSdkManager.getContext2());
        assertNotNull(AdSdkInitializer.getAdSdk());
        boolean installReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            installReceiver |= w.getBroadcastReceiver() instanceof InstallBroadcastReceiver;
        }
        assertTrue(installReceiver);
    }

    /** Fetches the first ad of a position through AdDataManager, AdPosLogic and the Picks source. */
    private static List<NativeAd> fetch(String posId) throws Exception {
        final List<Object> got = new ArrayList<>();
        NativeAd now = AdServiceLocator.getSdk().loadAd(posId, new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
                got.add(ads);
            }

            @Override
            public void onAdFetchFail(ErrorCode ec) {
                got.add(ec);
            }
        }, false);
        TestStart.await(() -> !got.isEmpty());
        assertTrue(got.get(0) instanceof List ? "" : "code " + ((ErrorCode) got.get(0)).getCode(), got.get(0) instanceof List);
        return (List<NativeAd>) got.get(0);
    }

    @Test
    public void nativeAdsAreFetchedPreloadedAndCachedByPosition() throws Exception {
        // 3529100 lists Pangle first and Picks second: Pangle has no ad, so the Picks ad comes back
        NativeAd ad = fetch("3529100").get(0);
        assertTrue(ad.getAdTitle(), ad.getAdTitle().startsWith("Ad 3529100-"));
        final List<Object> preload = new ArrayList<>();
        AdServiceLocator.getSdk().showAd("3529101", new AdPreloadListener() {
            @Override
            public void onAdPreloadSuccess() {
                preload.add("ok");
            }

            @Override
            public void onAdPreloadFail(ErrorCode ec) {
                preload.add(ec);
            }
        });
        TestStart.await(() -> !preload.isEmpty());
        assertEquals("ok", preload.get(0));
        // the preloaded position answers at once from its cache
        NativeAd cached = AdServiceLocator.getSdk().loadAd("3529101", null, false);
        assertTrue(cached.getAdTitle().startsWith("Ad 3529101-"));
    }

    @Test
    public void aPositionOutsideTheLocalConfigGetsNoAd() throws Exception {
        final List<ErrorCode> failed = new ArrayList<>();
        AdServiceLocator.getSdk().loadAd("3529999", new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
            }

            @Override
            public void onAdFetchFail(ErrorCode ec) {
                failed.add(ec);
            }
        }, false);
        TestStart.await(() -> !failed.isEmpty());
        assertEquals(3, failed.get(0).getCode());
    }

    /** A Picks ad as PicksLoader wraps one the server sent (a download ad, adType 8). */
    private com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd picks(String name) throws Exception {
        com.us.api.UsNativeAd raw = new com.us.api.UsNativeAd("3529103");
        raw.setRawAd(com.us.imp.internal.loader.AdParser.parseAd("3529103", new org.json.JSONObject("{\"title\":\"" + name
                + "\",\"pkg\":\"com.example." + name + "\",\"pkgUrl\":\"http://download.example/files/" + name + ".apk\",\"adType\":8}"), null));
        return new com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd(raw, "3529103", "3529103", app, null, 1);
    }

    /** The cache drops an ad older than the Picks cache time (60 min) and a download ad of an installed app. */
    @Test
    public void cacheDropsExpiredAdsAndDownloadAdsOfInstalledApps() throws Exception {
        com.cmcm.ad.data.cache3.AdCache cache = new com.cmcm.ad.data.cache3.AdCache();
        cache.trimCache(3, 10, 20);
        cache.setCallback(new com.cmcm.ad.data.cache.spi.AdEventListener() {
            public void onShown() { }
            public void onClicked() { }
        });
        com.cmcm.ad.data.cache2.AdDataInterface old = picks("old");
        Field created = com.cmcm.ad.data.cache2.AdBase.class.getDeclaredField("mCreateTime");
        created.setAccessible(true);
        created.set(old, System.currentTimeMillis() - 61 * 60 * 1000L);
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.installed")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.cmcm.ad.data.cache2.AdDataInterface fresh = picks("fresh");
        cache.cacheAd(old, false);
        cache.cacheAd(picks("installed"), false);
        cache.cacheAd(fresh, false);
        assertEquals(1, cache.getCacheSize());
        assertEquals(fresh, cache.getCachedAd(false));
    }

    /** With five cached videos the four newest stay and the fifth, seven hours old, is deleted. */
    @Test
    public void videoCacheKeepsTheFourNewestVideos() throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory("videos").toFile();
        int[] hoursOld = {0, 1, 2, 3, 7};
        java.io.File[] videos = new java.io.File[5];
        for (int i = 0; i < 5; i++) {
            videos[i] = new java.io.File(dir, i + ".mp4");
            assertTrue(videos[i].createNewFile());
            assertTrue(videos[i].setLastModified(System.currentTimeMillis() - hoursOld[i] * 60 * 60 * 1000L));
        }
        com.cmcm.ad.data.cache3.AdCacheUtils.trimVideoCache(videos[0].getPath());
        assertEquals("[true, true, true, true, false]", java.util.Arrays.toString(
                java.util.Arrays.stream(videos).map(java.io.File::exists).toArray()));
    }

    @Test
    public void rendersANativeAdView() throws Exception {
        NativeAd ad = fetch("3529102").get(0);
        AdView2 view = AdServiceLocator.getSdk().renderNativeAd(app, ad, null, null);
        assertTrue(view instanceof com.cmcm.ad.ui.view.SmallAdView);
        assertTrue(hasText((android.view.View) view, ad.getAdTitle()));
        // its icon, served by the files server, takes the placeholder's place (the image loader hands it over 100 ms on)
        android.widget.ImageView icon = ((android.view.View) view).findViewById(com.cmcm.ad.R.id.app_s_icon);
        android.graphics.drawable.Drawable placeholder = icon.getDrawable();
        TestStart.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return icon.getDrawable() != placeholder;
        });
    }

    /**
     * PicksRewardVideoActivity renders the ad that AdLoader.showRewardVideo marked 24: an ad whose
     * material is an image gets the reward video view too, and it shows.
     */
    @Test
    public void rendersARewardVideoViewForAnAdThatIsNoVideo() throws Exception {
        NativeAd ad = fetch("3529102").get(0);
        ad.setShowType(24);
        AdView2 view = AdServiceLocator.getSdk().renderNativeAd(app, ad, null, null);
        assertTrue(view instanceof com.cmcm.ad.ui.view.RewardVideoAdView);
        view.show();
    }

    /** A tap on the volume control of a splash video ad mutes the video (SplashVideoLogic.toggleMute). */
    @Test
    public void theSplashVideoVolumeControlMutesTheVideo() {
        final com.cmcm.ad.data.vast.VideoAdInfo vast = new com.cmcm.ad.data.vast.VideoAdInfo();
        com.cmcm.ad.ui.view.SplashAdView view = new com.cmcm.ad.ui.view.SplashAdView(app);
        view.bindData(new com.cmcm.ad.data.dataProvider.adlogic.adBean.JsonAdBean() {
            public int getAdResouceType() { return 4; }
            public String getLocalCachedResourcePath() { return "/sdcard/splash.mp4"; }
            public Object cmdCommon(Object... args) { return vast; }
        });
        view.findViewById(R.id.tv_volume).performClick();
        assertTrue(vast.isMuted());
    }

    @Test
    public void rewardedAndFullScreenVideosLoadShowAndReport() throws Exception {
        final List<Object> events = new ArrayList<>();
        AdServiceLocator.getImageLoader().loadAdBySource("3529104", 1, new RewardLoadListener() {
            @Override
            public void onRewardVideoAdLoad(RewardAd ad) {
                events.add("load");
            }

            @Override
            public void onRewardVideoAdCached(RewardAd ad) {
                events.add(ad);
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }
        });
        TestStart.await(() -> events.size() >= 2);
        assertEquals("load", events.get(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> shown = new ArrayList<>();
        AdServiceLocator.getImageLoader().showCachedAd(activity, (RewardAd) events.get(1), new RewardShowListener() {
            public void onAdShow() { shown.add("show"); }
            public void onAdVideoBarClick() { shown.add("click"); }
            public void onAdClose() { shown.add("close"); }
            public void onVideoComplete() { shown.add("complete"); }
            public void onRewardVerify(boolean ok, int amount, String name) { shown.add("reward " + ok); }
            public void onAdError(int code, String message) { shown.add("error " + code); }
        });
        TestStart.await(() -> shown.contains("close"));
        assertEquals("[show, complete, reward true, close]", shown.toString());

        final List<Object> full = new ArrayList<>();
        AdServiceLocator.getDownloadManager().loadAd("3529106", 1, new FullScreenLoadListener() {
            public void onError(int code, String message) { full.add("error " + code); }
            public void onFullScreenVideoAdLoad(FullScreenAd ad) { full.add("load"); }
            public void onFullScreenVideoAdCached(FullScreenAd ad) { full.add(ad); }
        });
        TestStart.await(() -> full.size() >= 2);
        assertEquals("load", full.get(0));
        final List<String> fullShown = new ArrayList<>();
        AdServiceLocator.getDownloadManager().showAdWithoutReport(activity, (FullScreenAd) full.get(1), new AdInteractionListener() {
            public void onAdShow() { fullShown.add("show"); }
            public void onAdVideoBarClick() { fullShown.add("click"); }
            public void onAdClose() { fullShown.add("close"); }
            public void onVideoComplete() { fullShown.add("complete"); }
            public void onAdError(int code, String message) { fullShown.add("error " + code); }
            public void onSkippedVideo() { fullShown.add("skip"); }
        });
        TestStart.await(() -> fullShown.contains("close"));
        assertEquals("[show, complete, close]", fullShown.toString());
    }

    /** A source that answers before the loader thread waits (the no-offer source fails at once) still ends the load. */
    @Test
    public void fullScreenSourceFailingAtOnceEndsTheLoad() throws Exception {
        final List<Object> got = new ArrayList<>();
        FullScreenLoader failsAtOnce = new FullScreenLoader() {
            public void loadAd(boolean preload, int orientation, FullScreenLoadListener listener) {
                listener.onError(666666, "CM full screen Video not offer");
            }
            public byte getLoaderType() { return 4; }
        };
        FullScreenAdLoader loader = new FullScreenAdLoader(true, failsAtOnce, "3529106", false, 1, new FullScreenLoadListener() {
            public void onError(int code, String message) { got.add("error " + code); }
            public void onFullScreenVideoAdLoad(FullScreenAd ad) { got.add("load"); }
            public void onFullScreenVideoAdCached(FullScreenAd ad) { got.add(ad); }
        }, new android.os.Handler(android.os.Looper.getMainLooper()));
        java.util.concurrent.Future<Boolean> done = java.util.concurrent.Executors.newSingleThreadExecutor().submit(loader::loadAd);
        assertTrue(done.get(5, java.util.concurrent.TimeUnit.SECONDS));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[error 666666]", got.toString());
    }

    @Test
    public void aPreloadedRewardedVideoIsReportedCachedToItsListener() throws Exception {
        final List<String> events = new ArrayList<>();
        AdServiceLocator.getImageLoader().preloadAdBySource("3529108", 1, new RewardLoadListener() {
            public void onRewardVideoAdLoad(RewardAd ad) { events.add("load"); }
            public void onRewardVideoAdCached(RewardAd ad) { events.add("cached"); }
            public void onError(int code, String message) { events.add("error " + code); }
        });
        TestStart.await(() -> events.size() >= 2);
        assertEquals("[load, cached]", events.toString());
    }

    @Test
    public void reportRecordsGoToTheHostAndImagesLoadOverVolley() throws Exception {
        final com.cmcm.ad.model.setting.TrackingFlags host = com.cmcm.ad.report.ReportManager.getInstance().getAdListener();
        final List<String> records = new ArrayList<>();
        com.cmcm.ad.report.ReportManager.getInstance().setAdListener((table, json, force) -> {
            records.add(table + " " + json + " " + force);
            host.recordFlag(table, json, force);
        });
        new com.cmcm.ad.report2.ActiveReportBuilder().setFuncId("7").report();
        // the table is prefixed with the host's product name (RequestConfig.getContentType); this host
        // (AppInfo.getPackageName) gets a seconds timestamp
        assertTrue(records.toString(), records.toString().matches(
                "\\[quzouzou_adsdk_func_active \\{\"infoc_ver\":3,\"funcid\":\"7\",\"datatime\":\\d+\\} true\\]"));

        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String url = "http://download.example/files/ad_icon.png";
        put(url, png.toByteArray());
        final List<Object> img = new ArrayList<>();
        com.cmcm.ad.ui.bitmapcache.ImageLoaderManager.getInstance().requestImage(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer r, boolean immediate) {
                if (r.getBitmap() != null) img.add(r.getBitmap());
            }
            public void onErrorResponse(com.android.volley.VolleyError e) { img.add(e); }
        });
        for (int i = 0; i < 100 && img.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(img), img.get(0) instanceof android.graphics.Bitmap);
        assertTrue(com.cmcm.ad.ui.bitmapcache.ImageLoaderManager.getInstance().isCached(url));

        // a GIF ad whose cached file does not decode shows its cover image instead (ImageUtils.loadImage)
        final java.io.File notGif = java.io.File.createTempFile("adgif", ".gif");
        com.cmcm.ad.ui.view.widget.GifImageView gifView = new com.cmcm.ad.ui.view.widget.GifImageView(app);
        com.cmcm.ad.ui.logic.processor.GifProcessor gif = new com.cmcm.ad.ui.logic.processor.GifProcessor();
        gif.setGifView(gifView);
        gif.onAdDataReady(new com.cmcm.ad.data.dataProvider.adlogic.adBean.JsonAdBean() {
            public String getLocalCachedResourcePath() { return notGif.getPath(); }
            public String getAdCoverImageUrl() { return url; }
        });
        for (int i = 0; i < 100 && gifView.getDrawable() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(gifView.getDrawable()), gifView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void chineseForTaiwanKeepsItsLanguageAndCountry() {
        assertEquals("zh-TW", new com.cmcm.ad.common.util.event.locale.LanguageSetting("zh", "TW").getHyphenatedTag());
    }

    private static void put(String url, byte[] body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
    }

    private static boolean hasText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()))) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
