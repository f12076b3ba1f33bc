package com.cmcm.stimulate.turntable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.rewardvideo.RewardVideoAdManager;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.service.WebBussinessAIDLUtil;
import com.cmcm.stimulate.turntable.activity.UIInterstitialActivity;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The interstitial screens and the web ad bridge service the H5 pages call them through. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class InterstitialTest {

    private Application app;
    private Activity page;

    @Before
    public void setUp() {
        RewardsTestSupport.newDeviceUser(500);
        RewardsTestSupport.initAdSdk();
        app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The bridge, bound and called as the H5 pages do: preloads a reward video, asks for a video, opens an interstitial. */
    @Test
    public void bridgeServiceAnswersThePages() throws Exception {
        WebBussinessAIDLUtil.getInstance().preloadRewardVideoAd("3529106", page);
        RewardsTestSupport.await(() -> RewardVideoAdManager.getInstance().hasAdForSource("3529106", true));

        WebBussinessAIDLUtil.getInstance().playRewardVideo(3, 10000, page);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent ask = sent.get(sent.size() - 1);
        assertEquals("com.nornelia.stepformoney.ad", ask.getAction());
        assertEquals(3, ask.getIntExtra("adtype", -1));
        assertEquals(10000, ask.getIntExtra("exchangeRate", -1));

        WebBussinessAIDLUtil.getInstance().showInterstitialActivity(InterstitialAdUtil.KEY_FROM_KNIFE_GAME, false, 0L, 1, page);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = nextStarted();
        assertEquals(UIInterstitialActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(InterstitialAdUtil.KEY_FROM_KNIFE_GAME, open.getIntExtra("from", -1));
    }

    /** An interstitial shows the ad preloaded for its position; it can be closed once its 3 s have run. */
    @Test
    public void interstitialShowsThePreloadedAd() throws Exception {
        final List<Object> preloaded = new ArrayList<>();
        AdServiceLocator.getSdk().showAd(InterstitialAdUtil.getPosid(InterstitialAdUtil.KEY_FROM_KNIFE_GAME), new AdPreloadListener() {
            @Override
            public void onAdPreloadSuccess() {
                preloaded.add("ok");
            }

            @Override
            public void onAdPreloadFail(ErrorCode ec) {
                preloaded.add(ec);
            }
        });
        RewardsTestSupport.await(() -> !preloaded.isEmpty());
        assertEquals("ok", preloaded.get(0));

        UIInterstitialActivity.showInterstitialActivity(InterstitialAdUtil.KEY_FROM_KNIFE_GAME, false, 0L, 1);
        UIInterstitialActivity screen = Robolectric.buildActivity(UIInterstitialActivity.class, nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertTrue(((ViewGroup) screen.findViewById(R.id.interstitial_ad_layout)).getChildCount() > 0);
        View close = screen.findViewById(R.id.interstitial_close_bg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(screen.isFinishing());
    }

    /** With nothing preloaded for its position the interstitial closes at once. */
    @Test
    public void interstitialWithoutAdCloses() {
        UIInterstitialActivity.showInterstitialActivity(InterstitialAdUtil.KEY_FROM_NEW_TURNTABLE_BACK, false, 0L, 1);
        UIInterstitialActivity screen = Robolectric.buildActivity(UIInterstitialActivity.class, nextStarted()).setup().get();
        assertTrue(screen.isFinishing());
    }
}
