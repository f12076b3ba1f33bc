package com.cm.gags.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class GGPlayerCoreTest {

    private static class Client implements PlayerClient {
        final List<String> events = new ArrayList<>();
        public void onPrepared(VideoPlayerControl p) { events.add("prepared"); }
        public void onBufferingChanged(VideoPlayerControl p, int percent) { }
        public void onVideoSizeChanged(VideoPlayerControl p, int w, int h, int a, int b) { }
        public boolean onError(VideoPlayerControl p, int what, int extra) { events.add("error " + extra); return true; }
        public void onSeekComplete(VideoPlayerControl p) { }
        public void onInfo(VideoPlayerControl p, int ptsMs) { }
        public void onCompletion(VideoPlayerControl p) { events.add("completion"); }
        public void onBufferUpdate(int pos, int pct) { }
    }

    /** A short video plays through the player view (the ijk player handing on to MediaPlayer) and reports prepared. */
    @Test
    public void playsThroughThePlatformPlayer() {
        String url = "http://mp.videohost.example/v/1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        GGPlayerCore core = new GGPlayerCore(RuntimeEnvironment.getApplication());
        Client client = new Client();
        core.setPlayerClient(client);
        core.setDataSource(Uri.parse(url), new HashMap<String, String>());

        core.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("prepared", client.events.get(0));
        assertTrue(core.isPlaying());
        assertEquals(60000, core.getDuration());
    }
}
