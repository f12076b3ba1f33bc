package com.cmcm.cmgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.GameSdk;
import com.cmcm.cmgame.GameSdkTest;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.GameEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class H5GameActivityTest {

    private Intent intent;

    @Before
    public void setUp() {
        GameSdkTest.initSdk();
        intent = new Intent(RuntimeEnvironment.getApplication(), H5GameActivity.class)
                .putExtra("ext_url", "https://h5.example/cmgame/g1/index.html")
                .putExtra("ext_game_id", "g1")
                .putExtra("ext_name", "Game 1")
                .putExtra("rewardvideoid", "rv1");
    }

    private static void touch(WebView webView, int action) {
        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void playTimeGoesToGameCallbackOnExit() {
        final List<String> calls = new ArrayList<>();
        GameSdk.INSTANCE.setGamePlayTimeCallback(new GameCallback() {
            @Override
            public void gamePlayTimeCallback(String gameId, int seconds) {
                calls.add(gameId + ":" + seconds);
            }
        });
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        WebView webView = activity.getWebView();
        touch(webView, MotionEvent.ACTION_DOWN);
        for (int i = 0; i < 4; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            touch(webView, MotionEvent.ACTION_MOVE);
        }
        // a pause of more than a minute is not play time
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        touch(webView, MotionEvent.ACTION_MOVE);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(1, calls.size());
        int seconds = Integer.parseInt(calls.get(0).substring("g1:".length()));
        assertTrue(calls.get(0), calls.get(0).startsWith("g1:") && seconds >= 40 && seconds < 60);
    }

    @Test
    public void rewardVideoBridgePlaysAdAndTellsTheGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        RewardVideoJs.RewardVideoJsInterface js = new RewardVideoJs(activity).new RewardVideoJsInterface();

        assertFalse(js.hasRewardVideo());
        js.checkPlayAd();
        ShadowLooper.idleMainLooper();
        assertTrue(js.hasRewardVideo());

        activity.runJs("javascript:marker()", null);
        js.showRewardVideo();
        assertEquals("javascript:onAdShowSuccess()", shadowOf(activity.getWebView()).getLastEvaluatedJavascript());

        boolean closeReported = false;
        for (int i = 0; i < 50 && !closeReported; i++) {
            Thread.sleep(100);
            synchronized (GameEndpoints.INFOC) {
                for (GameEndpoints.InfocRecord r : GameEndpoints.INFOC) {
                    closeReported |= r.table.equals("gamemoneysdk_sdk_ad_action") && "20".equals(r.fields.get("action"))
                            && "rv1".equals(r.fields.get("rawid"));
                }
            }
        }
        assertTrue(closeReported);
    }

    @Test
    public void gameJsBridgeKeepsGameCoinsAndEndsLoading() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class, intent).setup().get();
        GameJs.GameJsInterface js = new GameJs(activity).new GameJsInterface();

        assertEquals("g1", js.getGameId());
        js.setAddedCoin(30);
        assertEquals(30, js.getAddedCoin());

        assertEquals(android.view.View.VISIBLE, activity.findViewById(com.cmcm.cmgame.R.id.idLoadding).getVisibility());
        js.gameLoaded();
        assertEquals(android.view.View.GONE, activity.findViewById(com.cmcm.cmgame.R.id.idLoadding).getVisibility());
    }
}
