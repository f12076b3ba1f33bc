package com.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.nornelia.stepformoney.AppTestRunner;
import com.us.ads.FullScreenVideoActivity;
import com.us.ads.VideoAdDetailActivity;
import com.us.api.AdSdkManager;
import com.us.api.VastAdController;
import com.us.api.VastView;
import com.us.imp.VastErrorReporter;
import com.us.imp.cache.VastVideoCache;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.AdDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.DownloadEndpoints;

/** The VAST video screens, each started as its caller starts it, with a VAST ad from the ad server. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = ShadowSslSocketFactory.class)
public class PicksVideoScreensTest {
    private Application app;
    private final String n = String.valueOf(100000 + (int) (Math.random() * 800000));

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field db = AdDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        AdSdkManager.initSdk(app, "1234", "", true, false);
        waitFor(() -> !AdConfig.getString("request_url", "").isEmpty());
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi).setConnectionInfo(info);
        for (java.io.File dir : new java.io.File[]{app.getFilesDir(), app.getExternalFilesDir(null)}) {
            if (dir != null) {
                org.robolectric.shadows.ShadowStatFs.registerStats(dir, 200000, 200000, 200000);
                org.robolectric.shadows.ShadowStatFs.registerStats(new java.io.File(dir, "VAST_CACHE"), 200000, 200000, 200000);
            }
        }
        VastVideoCache.init(app);
        // the cache keeps the folder of the first test that set it up
        for (java.io.File dir : new java.io.File[]{new java.io.File(VastVideoCache.getCachePath("probe")).getParentFile(), VastVideoCache.getTmpDir()}) {
            org.robolectric.shadows.ShadowStatFs.registerStats(dir, 200000, 200000, 200000);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static void put(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertTrue(url, c.getResponseCode() < 300);
        c.disconnect();
    }

    static int pings(String action, String n) {
        List<Map<String, String>> list = DownloadEndpoints.REPORTS.get(action);
        int count = 0;
        if (list != null) {
            synchronized (list) {
                for (Map<String, String> ping : list) {
                    count += n.equals(ping.get("n")) ? 1 : 0;
                }
            }
        }
        return count;
    }

    /** A VAST ad (inline, its video on the download server, its pings to the tracking collector) given to the placement. */
    private String serveVastAd(int showType) throws Exception {
        return serveVastAd(showType, "");
    }

    /** The same ad with more creatives (companions) after its linear one. */
    private String serveVastAd(int showType, String creatives) throws Exception {
        String video = "http://download.example/files/video" + n + ".mp4";
        put(video, new byte[4000]);
        String track = "http://report.adhost.example/rp/?n=" + n + "&amp;ac=";
        String vast = "<VAST version=\"2.0\"><Ad id=\"" + n + "\"><InLine><AdSystem>s</AdSystem><AdTitle>Video " + n + "</AdTitle>"
                + "<Impression><![CDATA[http://report.adhost.example/rp/?n=" + n + "&ac=vast_impression]]></Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><TrackingEvents>"
                + "<Tracking event=\"creativeView\">" + track + "vast_view</Tracking>"
                + "<Tracking event=\"pause\">" + track + "vast_pause</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[http://download.example/files/landing.html]]></ClickThrough>"
                + "<ClickTracking>" + track + "vast_click</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA[" + video + "]]></MediaFile>"
                + "</MediaFiles></Linear></Creative>" + creatives + "</Creatives></InLine></Ad></VAST>";
        String tag = "http://download.example/files/vast" + n + ".xml";
        put(tag, vast.getBytes(StandardCharsets.UTF_8));
        put("https://api.adhost.example/b/?posid=" + n, ("[{\"title\":\"Video " + n + "\",\"pkgUrl\":\"" + tag + "\",\"vastTagUrl\":\"" + tag
                + "\",\"appShowType\":" + showType + ",\"complete\":true,\"adType\":8}]").getBytes(StandardCharsets.UTF_8));
        return video;
    }

    /** Records the last state a screen reported. */
    static final class StateRecorder implements com.us.api.RewardVideoAd.StateListener {
        final String[] last;

        StateRecorder(String[] last) {
            this.last = last;
        }

        public void onReady() { last[0] = "ready"; }
        public void onProgress(int level) { }
        public void onError(String msg) { last[0] = "error " + msg; }
        public void onStart() { last[0] = "start"; }
        public void onPause() { last[0] = "pause"; }
        public void onShow() { last[0] = "show"; }
        public void onComplete() { last[0] = "complete"; }
        public void onClose() { last[0] = "close"; }
    }

    @Test
    public void vastAdPlaysFullScreenFromItsViewReportsItsClickAndFinishes() throws Exception {
        String video = serveVastAd(50006);
        VastAdController controller = new VastAdController(app, n);
        Object[] result = new Object[1];
        controller.setCallback(new VastAdController.LoadCallback() {
            public void onSuccess() {
                result[0] = "ok";
            }

            public void onFailure(int errorCode) {
                result[0] = errorCode;
            }
        });
        controller.load();
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        assertTrue(VastVideoCache.contains(video));

        VastView view = controller.createView(null);
        assertNotNull(view);
        ShadowLooper.idleMainLooper();
        view.findViewById(com.us.api.R.id.vast_rootView).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), start.getComponent().getClassName());
        FullScreenVideoActivity screen = Robolectric.buildActivity(FullScreenVideoActivity.class, start).setup().get();
        screen.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // on wifi: the time left shows, the wifi hint does not; the cached video is the player's source
        assertEquals(View.GONE, screen.findViewById(com.us.api.R.id.vast_wifi_tag).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(com.us.api.R.id.vast_img_volume).getVisibility());
        Field player = FullScreenVideoActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        DataSource source = shadowOf((android.media.MediaPlayer) player.get(screen)).getDataSource();
        assertNotNull(source);
        // "learn more" pings the click tracker and closes the screen
        screen.findViewById(com.us.api.R.id.learn_more).performClick();
        waitFor(() -> pings("vast_click", n) > 0);
        assertEquals(1, pings("vast_click", n));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());

        // the detail page of the same ad shows its title, pings its call to action and closes through its callback
        VastErrorReporter session = new VastErrorReporter(controller.getModel());
        String[] closed = new String[1];
        VideoAdDetailActivity.setCloseCallback(new StateRecorder(closed));
        assertTrue(VideoAdDetailActivity.launch(app, session));
        Intent detail = shadowOf(app).getNextStartedActivity();
        VideoAdDetailActivity page = Robolectric.buildActivity(VideoAdDetailActivity.class, detail).setup().get();
        assertEquals("Video " + n, ((android.widget.TextView) page.findViewById(com.us.api.R.id.tv_title)).getText().toString());
        page.findViewById(com.us.api.R.id.btn_calltoaction).performClick();
        waitFor(() -> pings("vast_click", n) > 1);
        assertEquals(2, pings("vast_click", n));
        page.findViewById(com.us.api.R.id.iv_close).performClick();
        waitFor(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        assertEquals("pause", closed[0]);
    }

    @Test
    public void rewardVideoFromTheAdServerPlaysInItsScreenAndPaysOnItsEnd() throws Exception {
        serveVastAd(50012);
        com.us.api.RewardVideoAd ad = new com.us.api.RewardVideoAd(app, n);
        String[] state = new String[1];
        boolean[] paid = new boolean[1];
        ad.setState(new StateRecorder(state));
        ad.setRewardListener(() -> paid[0] = true);
        ad.loadAd();
        waitFor(ad::isReady);
        assertTrue(ad.isReady());
        assertTrue(ad.showAd());
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(com.us.ads.IncentiveVideoPlayActivity.class.getName(), start.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<com.us.ads.IncentiveVideoPlayActivity> screen =
                Robolectric.buildActivity(com.us.ads.IncentiveVideoPlayActivity.class, start).setup();
        assertEquals("show", state[0]);
        assertEquals(screen.get().getWindow().getDecorView(), ad.getAdView().getRootView());
        // the back key is held until the video has ended; its end pays the reward
        screen.get().onBackPressed();
        assertTrue(!screen.get().isFinishing());
        for (int i = 0; i < 100 && !paid[0]; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertTrue(paid[0]);
        assertEquals("complete", state[0]);
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals("close", state[0]);
    }

    @Test
    public void rewardVideoWithNoPictureToShowBehindItStillBecomesReady() throws Exception {
        // as on a phone, neither the video file nor a missing image decodes to a picture
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        serveVastAd(50012);
        com.us.api.RewardVideoAd ad = new com.us.api.RewardVideoAd(app, n);
        ad.loadAd();
        waitFor(ad::isReady);
        assertTrue(ad.isReady());
        assertTrue(ad.showAd());
    }

    static int reports(String action, String pkg) {
        List<Map<String, String>> list = DownloadEndpoints.REPORTS.get(action);
        int count = 0;
        if (list != null) {
            synchronized (list) {
                for (Map<String, String> form : list) {
                    count += pkg.equals(form.get("pkg")) ? 1 : 0;
                }
            }
        }
        return count;
    }

    @Test
    public void splashAdFromTheAdServerShowsItsImageReportsItsImpressionAndOpensItsPageOnClick() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String image = "http://download.example/files/splash" + n + ".png";
        put(image, png.toByteArray());
        String pkg = "com.example.splash" + n;
        put("https://api.adhost.example/b/?posid=" + n, ("[{\"title\":\"Splash\",\"pkg\":\"" + pkg + "\",\"pkgUrl\":\"http://download.example/files/landing.html\","
                + "\"imageUrl\":\"" + image + "\",\"adType\":60001}]").getBytes(StandardCharsets.UTF_8));
        Object[] got = new Object[1];
        String[] events = {""};
        com.us.api.SplashAdManager splash = new com.us.api.SplashAdManager(app, n, new com.us.api.SplashAdManager.SplashListener() {
            public void onLoaded(com.us.api.UsSplashView view, int adType) { got[0] = view; }
            public void onFailed(int c) { got[0] = c; }
            public void onImpression() { events[0] += "impression "; }
            public void onClicked() { events[0] += "click "; }
            public void onSkip() { events[0] += "skip "; }
            public void onImpressionEnd() { events[0] += "end "; }
        });
        splash.setTimeoutSeconds(20);
        splash.load();
        waitFor(() -> got[0] != null);
        assertTrue(String.valueOf(got[0]), got[0] instanceof com.us.api.UsSplashView);
        com.us.api.UsSplashView view = (com.us.api.UsSplashView) got[0];
        show(view);
        assertEquals("impression ", events[0]);
        waitFor(() -> reports("0", pkg) > 0);
        assertEquals(1, reports("0", pkg));
        view.findViewById(0x7ffe).performClick();
        assertEquals("impression click ", events[0]);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://download.example/files/landing.html", page.getStringExtra("app_web_url"));
        waitFor(() -> reports("5", pkg) > 0);
        assertEquals(1, reports("5", pkg));
    }

    @Test
    public void splashAdCanBeLoadedAgainAfterALoadFailed() throws Exception {
        put("https://api.adhost.example/b/?posid=" + n, "[]".getBytes(StandardCharsets.UTF_8));
        List<Integer> codes = new java.util.ArrayList<>();
        com.us.api.SplashAdManager splash = new com.us.api.SplashAdManager(app, n, new com.us.api.SplashAdManager.SplashListener() {
            public void onLoaded(com.us.api.UsSplashView view, int adType) { }
            public void onFailed(int c) { codes.add(c); }
            public void onImpression() { }
            public void onClicked() { }
            public void onSkip() { }
            public void onImpressionEnd() { }
        });
        splash.setTimeoutSeconds(20);
        splash.load();
        waitFor(() -> codes.size() == 1);
        // a second load asks the server again and fails as the first did, not as "already loading" (120)
        splash.load();
        waitFor(() -> codes.size() == 2);
        assertEquals(codes.get(0), codes.get(1));
    }

    @Test
    public void brandScreenCardFromTheAdServerOpensItsDetailScreenWhichTheHomeKeyCloses() throws Exception {
        String video = "http://download.example/files/video" + n + ".mp4";
        serveVastAd(50013);
        com.us.api.BrandScreenCardAd card = loadBrandScreenCard();
        assertTrue(VastVideoCache.contains(video));
        org.robolectric.android.controller.ActivityController<android.app.Activity> host = Robolectric.buildActivity(android.app.Activity.class).create();
        host.get().setContentView(card.getCardView());
        host.start().resume().visible();
        ShadowLooper.idleMainLooper();
        card.getCardView().findViewById(com.us.api.R.id.button_learn_more).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(com.us.ads.BrandScreenDetailVideoActivity.class.getName(), start.getComponent().getClassName());
        com.us.ads.BrandScreenDetailVideoActivity detail = Robolectric.buildActivity(com.us.ads.BrandScreenDetailVideoActivity.class, start).setup().get();
        assertNotNull(shadowOf((android.webkit.WebView) detail.findViewById(com.us.api.R.id.brand_news_webview)).getLastLoadedUrl());
        // the home key (a system-dialogs broadcast, through VastReceiver) closes it
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void brandScreenCardWhosePostRollCompanionHasNoImageStillLoads() throws Exception {
        serveVastAd(50013, "<Creative><CompanionAds><Companion id=\"post-roll\" width=\"640\" height=\"360\"></Companion></CompanionAds></Creative>");
        loadBrandScreenCard();
    }

    @Test
    public void interstitialAdWithABrandVideoBindsItsViewAndLoads() throws Exception {
        serveVastAd(50012);
        String[] got = {""};
        com.us.api.InterstitialAd ad = new com.us.api.InterstitialAd(app, n);
        ad.setListener(new com.us.api.InterstitialAdListener() {
            public void onLoaded() { got[0] += "loaded "; }
            public void onProgress(int percent) { }
            public void onShow() { }
            public void onClick() { }
            public void onFail() { got[0] += "fail "; }
        });
        ad.load();
        waitFor(() -> !got[0].isEmpty());
        assertEquals("loaded ", got[0]);
    }

    @Test
    public void landscapeBrandVideoIsShownThroughTheSplashLoaderWithItsVideoView() throws Exception {
        serveVastAd(50013);
        String[] events = {""};
        com.us.api.SplashAdLoader loader = new com.us.api.SplashAdLoader(app, n, new com.us.api.SplashAdLoader.SplashListener() {
            public void onImpression() { events[0] += "impression "; }
            public void onSkip() { events[0] += "skip "; }
            public void onClick(String url) { events[0] += "click "; }
            public void onReplay() { events[0] += "replay "; }
            public void onEnd() { events[0] += "end "; }
        });
        Object[] got = new Object[2];
        loader.load(new com.us.api.SplashAdLoader.ViewCallback() {
            public void onError(int code) { got[0] = code; }
            public void onViewReady(View view, int showType) { got[0] = view; got[1] = showType; }
            public void onVideoReady() { }
            public void onDismiss() { }
        });
        waitFor(() -> got[0] != null);
        assertTrue(String.valueOf(got[0]), got[0] instanceof com.us.ads.BrandVCViewL);
        assertEquals(50013, got[1]);
        View view = (View) got[0];
        org.robolectric.android.controller.ActivityController<android.app.Activity> host = show(view);
        assertEquals("impression ", events[0]);
        // the video view is laid out in its ratio box, which stands in the ad's view
        View player = view.findViewById(com.us.api.R.id.brand_vc_mp4_viewer);
        assertTrue(player instanceof com.us.imp.player.Mp4Viewer);
        assertEquals(view.findViewById(com.us.api.R.id.brand_vc_mp4_viewer_container), player.getParent());
        assertTrue(player.isShown());
        assertTrue(player.getWidth() > 0 && player.getHeight() > 0);
        assertTrue(player.getWidth() <= view.getWidth() && player.getHeight() <= view.getHeight());
        // the loader hands out the layout's controls
        assertEquals(view.findViewById(com.us.api.R.id.button_skip), loader.getSkipView());
        assertEquals(view.findViewById(com.us.api.R.id.brand_vc_replay_layout), loader.getReplayView());
        assertEquals(View.GONE, loader.getReplayView().getVisibility());
        // the video starts muted; unmuted (at a volume above 0) its sound plays, muted again it does not
        ((android.media.AudioManager) view.getContext().getSystemService(android.content.Context.AUDIO_SERVICE)).setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        loader.resume();
        assertTrue(loader.isPlaying());
        loader.pause();
        assertFalse(loader.isPlaying());
        // closed as its host would: the player leaves the window and VastReceiver (static) lets this test's application go
        host.pause().stop().destroy();
        loader.destroy();
    }

    @Test
    public void brandVideoStoppedAsItsScreenPausesPlaysAgainWhenTheScreenResumes() throws Exception {
        // the player fails a call out of order, as a phone's does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        List<Integer> states = new java.util.ArrayList<>();
        com.us.imp.player.Mp4Viewer viewer = new com.us.imp.player.Mp4Viewer(app);
        viewer.setMp4StateListener(new com.cmcm.report.listener.AdListener() {
            public void onPlayerStateChanged(int state) { states.add(state); }
        });
        assertTrue(viewer.setDataSource("http://download.example/files/video" + n + ".mp4"));
        viewer.start();
        waitFor(() -> states.contains(3));
        viewer.stop();
        waitFor(() -> states.contains(6));
        states.clear();
        viewer.resume();
        waitFor(() -> !states.isEmpty());
        viewer.release();
        waitFor(() -> states.contains(7));
        assertEquals(java.util.Arrays.asList(3, 7), states);
    }

    /** With two VAST screens open, an unlock resumes both of them, not only the first. */
    @Test
    public void unlockReachesEveryOpenVastScreen() {
        int[] present = new int[1];
        com.cmcm.report.listener.AdListener[] screens = new com.cmcm.report.listener.AdListener[2];
        for (int i = 0; i < screens.length; i++) {
            screens[i] = new com.cmcm.report.listener.AdListener() {
                @Override
                public void onUserPresent(Intent intent) { present[0]++; }
            };
            com.us.ads.VastReceiver.addListener(screens[i]);
        }
        com.us.ads.VastReceiver receiver = new com.us.ads.VastReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        for (com.cmcm.report.listener.AdListener screen : screens) {
            com.us.ads.VastReceiver.removeController(screen);
        }
        assertEquals(2, present[0]);
    }

    /** A video that an earlier process put in the cache is still there once the cache is set up again. */
    @Test
    public void aVideoCachedByAnEarlierProcessIsKeptWhenTheCacheIsSetUpAgain() throws Exception {
        String key = "http://download.example/files/kept" + n + ".mp4";
        for (java.io.File dir : new java.io.File[]{app.getFilesDir(), app.getExternalFilesDir(null)}) {
            java.io.File cache = new java.io.File(dir, "VAST_CACHE");
            cache.mkdirs();
            java.nio.file.Files.write(new java.io.File(cache, com.cmcm.report.DimensionUtils.hashKey(key) + ".0").toPath(), new byte[]{1, 2, 3});
        }
        Field[] state = {VastVideoCache.class.getDeclaredField("lruCache"), VastVideoCache.class.getDeclaredField("cacheFile"), VastVideoCache.class.getDeclaredField("initialized")};
        Object[] kept = new Object[state.length];
        for (int i = 0; i < state.length; i++) {
            state[i].setAccessible(true);
            kept[i] = state[i].get(null);
        }
        try {
            // as in a new process: nothing set up yet
            state[0].set(null, null);
            state[2].set(null, false);
            VastVideoCache.init(app);
            assertTrue(VastVideoCache.contains(key));
        } finally {
            for (int i = 0; i < state.length; i++) {
                state[i].set(null, kept[i]);
            }
            // setting up again cleared the temp folder the other tests download into
            VastVideoCache.getTmpDir().mkdirs();
        }
    }

    /** Loads this test's card placement, whose ad carries its brand, and checks it shows as a video card. */
    private com.us.api.BrandScreenCardAd loadBrandScreenCard() throws Exception {
        String tag = "http://download.example/files/vast" + n + ".xml";
        put("https://api.adhost.example/b/?posid=" + n, ("[{\"title\":\"Card " + n + "\",\"pkgUrl\":\"" + tag + "\",\"appShowType\":50013,"
                + "\"brand\":\"Brand\",\"adType\":8}]").getBytes(StandardCharsets.UTF_8));
        com.us.api.BrandScreenCardAd card = new com.us.api.BrandScreenCardAd(app, n);
        Object[] result = new Object[1];
        card.setCallback(new com.us.api.BrandScreenCardAd.LoadCallback() {
            public void onSuccess() { result[0] = "ok"; }
            public void onFailed(int error) { result[0] = error; }
        });
        card.load();
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        assertTrue(card.getCardView() instanceof com.us.ads.BrandScreenCardVideoView);
        return card;
    }

    /** Shows the ad's view in an activity of its own, as its host would. */
    private static org.robolectric.android.controller.ActivityController<android.app.Activity> show(View view) {
        org.robolectric.android.controller.ActivityController<android.app.Activity> host = Robolectric.buildActivity(android.app.Activity.class).create();
        host.get().setContentView(view);
        host.start().resume().visible();
        ShadowLooper.idleMainLooper();
        if (view.getWindowVisibility() != View.VISIBLE) {
            // Robolectric leaves the window's visibility unset: tell the view as its window would
            view.dispatchWindowVisibilityChanged(View.VISIBLE);
        }
        return host;
    }
}
