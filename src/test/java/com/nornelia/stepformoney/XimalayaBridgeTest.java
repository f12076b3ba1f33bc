package com.nornelia.stepformoney;

import android.app.Application;

import com.nornelia.stepformoney.utils.XimalayaPlayerBridge;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.DartSide;
import io.flutter.view.FlutterMain;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class XimalayaBridgeTest {

    @org.junit.After
    public void dropAppContext() {
        // TestStart.boot keeps this test's application as the app context; the next test sets its own
        com.cmcm.stimulate.RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
    }

    @Before
    public void setUp() {
        com.telbenex.TestStart.boot();
        FlutterMain.startInitialization(RuntimeEnvironment.getApplication());
        // CMApplication does this at start
        com.cmcm.cn.loginsdk.login2.DimenUtils.init(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void thePlayListCallPlaysTheChosenTrackAndPauseStopsIt() {
        FlutterActivity activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        for (String url : new String[]{"http://audio.example/1.mp3", "http://audio.example/2.mp3"}) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // as MainActivity.onCreate: initXiMaLaYa, then the bridge
        com.cmcm.ximalaya.XimalayaManager.init2(activity, "com.nornelia.stepformoney");
        XimalayaPlayerBridge.getInstance().attach(activity.getFlutterView(), activity);
        Map<String, String> args = new HashMap<>();
        args.put("track_list", "[{\"id\":1,\"track_title\":\"one\",\"play_url_32\":\"http://audio.example/1.mp3\"},"
                + "{\"id\":2,\"track_title\":\"two\",\"play_url_32\":\"http://audio.example/2.mp3\"}]");
        args.put("index", "1");
        DartSide.Reply reply = DartSide.latest().call("ximalaya", "xiMaLaYaPlayList", args);
        ShadowLooper.idleMainLooper();
        assertEquals(reply.toString(), true, reply.value);
        XmPlayerManager player = XmPlayerManager.getInstance(activity);
        assertEquals(1, player.getCurrentIndex());
        for (int i = 0; i < 100 && player.getPlayerStatus() != 3; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(3, player.getPlayerStatus());
        assertEquals(2, player.getCurrSound().getDataId());

        DartSide.latest().call("ximalaya", "xiMaLaYaPause", null);
        assertEquals(5, player.getPlayerStatus());
        assertTrue(DartSide.latest().call("ximalaya", "other", null).notImplemented);
    }

    @Test
    public void anEmptyTrackListPlaysNothing() {
        FlutterActivity activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        XimalayaPlayerBridge.getInstance().attach(activity.getFlutterView(), activity);
        XmPlayerManager player = XmPlayerManager.getInstance(activity);
        int before = player.getPlayerStatus();
        Map<String, String> args = new HashMap<>();
        args.put("track_list", "");
        assertEquals(true, DartSide.latest().call("ximalaya", "xiMaLaYaPlayList", args).value);
        assertEquals(before, player.getPlayerStatus());
    }
}
