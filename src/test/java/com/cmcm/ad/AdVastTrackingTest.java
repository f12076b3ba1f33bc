package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.JsonAdBean;
import com.cmcm.ad.data.vast.VastTracker;
import com.cmcm.ad.data.vast.VastTracker.VastEvent;
import com.cmcm.ad.data.vast.VideoAdInfo;
import com.cmcm.ad.ui.logic.splash.SplashVideoLogic;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import stubserver.AdEndpoints;

/** A VAST ad's trackers go out through HttpReporter to the ad collector (ufs.example/p/). */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AdVastTrackingTest {

    @Test
    public void impressionClickAndCompleteTrackersReachTheServerOnce() throws Exception {
        Application app = TestStart.boot();
        for (Class<?> c : new Class<?>[]{AdSdkImpl.class, AdDataManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        // the trackers as the VAST document lists them (Impression, ClickTracking, Tracking event="complete")
        VideoAdInfo vast = new VideoAdInfo();
        vast.getTrackingUrls().put(VastEvent.IMPRESSION, Collections.singletonList("http://ufs.example/p/?ac=vast_imp&ts={TIMESTAMP}"));
        vast.getTrackingUrls().put(VastEvent.CLICK_TRACKING, Collections.singletonList("http://ufs.example/p/?ac=vast_click&cp={CONTENTPLAYHEAD}"));
        vast.getTrackingUrls().put(VastEvent.PLAY_COMPLETE, Collections.singletonList("http://ufs.example/p/?ac=vast_complete&d={DURATION}"));
        // as the video views report them (RewardVideoAdView.reportTracking, SplashVideoLogic.reportEvent)
        VastTracker tracker = vast.getTrackingEvents();
        tracker.fireEvent(VastEvent.IMPRESSION, app, 30, 0);
        tracker.fireEvent(VastEvent.IMPRESSION, app, 30, 1);
        tracker.fireEvent(VastEvent.CLICK_TRACKING, app, 30, 12);
        tracker.fireEvent(VastEvent.PLAY_COMPLETE, app, 30, 30);
        tracker.fireEvent(VastEvent.PLAY_COMPLETE, app, 30, 30);
        TestStart.await(() -> AdEndpoints.actions("vast_imp").size() + AdEndpoints.actions("vast_click").size()
                + AdEndpoints.actions("vast_complete").size() >= 3);
        Thread.sleep(300);
        Map<String, String> imp = AdEndpoints.actions("vast_imp").get(0);
        assertEquals(1, AdEndpoints.actions("vast_imp").size());
        // the macros are filled in: {TIMESTAMP} is the time in seconds
        assertTrue(imp.get("ts"), Math.abs(Long.parseLong(imp.get("ts")) - System.currentTimeMillis() / 1000L) < 60);
        assertEquals("12", AdEndpoints.actions("vast_click").get(0).get("cp"));
        assertEquals(1, AdEndpoints.actions("vast_complete").size());
        assertEquals("30", AdEndpoints.actions("vast_complete").get(0).get("d"));
    }

    /** A video logic given no progress ring (as the Picks reward video view builds it) still reports how far it played. */
    @Test
    public void splashVideoProgressReachesTheQuartileTrackers() throws Exception {
        TestStart.boot();
        for (Class<?> c : new Class<?>[]{AdSdkImpl.class, AdDataManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        final VideoAdInfo vast = new VideoAdInfo();
        vast.getTrackingUrls().put(VastEvent.MIDPOINT, Collections.singletonList("http://ufs.example/p/?ac=vast_mid&cp={CONTENTPLAYHEAD}"));
        SplashVideoLogic logic = new SplashVideoLogic();
        logic.setAdData(new JsonAdBean() {
            public Object cmdCommon(Object... args) { return vast; }
        }, null);
        logic.onProgress(30000, 16000);
        TestStart.await(() -> !AdEndpoints.actions("vast_mid").isEmpty());
        assertEquals("16000", AdEndpoints.actions("vast_mid").get(0).get("cp"));
        assertEquals(30000, vast.getTotalDuration());
    }
}
