package com.cm.gags;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cmcm.onews.sdk.NewsUiManager;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cm.gags.view.PlayerManager;
import com.cm.gags.video.player.GGPlayer;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.google.gson.Gson;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A short video's full-screen page starts from a card and plays the video's url. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class VideoPlaybackScreenTest {

    @Test
    public void detailScreenStartsAndPlaysTheVideo() {
        String url = "http://mp.videohost.example/v/detail-1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // the news part's start (it starts the player's logger)
        NewsUiManager.DEFAULT_INSTANCE.init(app);
        ChannelVideoInfo info = new Gson().fromJson("{\"vid\":\"v-1\",\"title\":\"t\",\"url\":\"" + url + "\",\"image\":[\"http://img.videohost.example/c1.jpg\"]}",
                ChannelVideoInfo.class);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.start(list, info);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GGYouTubePlayerView player = controller.get().findViewById(R.id.player_view);
        assertTrue(player.isFullScreen());
        assertTrue(player.isPlaying());

        controller.get().finish();
        assertFalse(player.isPlaying());
    }

    @Test
    public void fullScreenScreenStartsAndPlaysTheNewsVideo() {
        String url = "http://mp.videohost.example/news/full-1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        NewsUiManager.DEFAULT_INSTANCE.init(RuntimeEnvironment.getApplication());
        ONews news = new ONews();
        news.contentid("nf-1");
        news.originalurl(url);

        // the full-screen button of a video card in the news list (NewsListAdapter)
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoFullScreenActivity.start(list, news);
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<VideoFullScreenActivity> controller = Robolectric.buildActivity(VideoFullScreenActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GGYouTubeVideoPlayerView player = controller.get().findViewById(R.id.player_view);
        assertTrue(player.isFullScreen());
        assertTrue(player.isPlaying());

        controller.get().finish();
        assertFalse(player.isPlaying());
    }

    @Test
    public void playerTakenWithoutAListenerLeavesItsOldLayout() {
        NewsUiManager.DEFAULT_INSTANCE.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GGPlayer player = PlayerManager.getInstance().getOrCreatePlayer(activity, null);
        new FrameLayout(activity).addView(player);
        FrameLayout next = new FrameLayout(activity);
        next.addView(PlayerManager.getInstance().getOrCreatePlayer(activity, null));
        assertEquals(next, player.getParent());
    }
}
