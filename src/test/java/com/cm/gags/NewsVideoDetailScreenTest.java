package com.cm.gags;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.gags.util.NetWorkReceiver;
import com.cm.gags.video.player.GGPlayer;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.storage.NewsStorage;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.NewsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video article's detail page, opened from its card: it plays the video and lists related videos from news/recommend. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NewsVideoDetailScreenTest {

    /** The app start and the news part's start, with the player able to play the video at url. */
    private static void startNews(String url) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // the app start: shared utils and the ad SDK's components (CMApplication)
        TestStart.boot();
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        Application app = (Application) NewsTestSupport.initSdk();
        // the news part's start: the SDK's views and the network watcher
        NewsUiManager.DEFAULT_INSTANCE.init(app);
        NetWorkReceiver.register(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void videoArticlePlaysAndShowsRelated() throws Exception {
        String url = "http://mp.videohost.example/news/nv-1.mp4";
        startNews(url);
        ONewsScenario videos = ONewsScenario.create((byte) 1, (byte) 1, (byte) 48);
        for (String id : new String[]{"nv-2", "nv-3"}) {
            NewsEndpoints.publish(videos.getStringValue(), "{\"contentid\":\"" + id + "\",\"title\":\"Next clip\",\"ctype\":\"0x01\",\"display\":\"0x2\",\"action\":\"0x1\"}");
        }
        NewsEndpoints.publish(videos.getStringValue(), "{\"contentid\":\"nv-1\",\"title\":\"First clip\",\"ctype\":\"0x01\","
                + "\"display\":\"0x2\",\"action\":\"0x1\",\"originalurl\":\"" + url + "\"}");
        NewsLoadTask.loadRemote(new LoadRemoteItem(videos).initUpdate());
        ONews card = NewsStorage.getInstance().getNewsByContentId(videos, "nv-1").get(0);

        // a tap on the video card (NewsVideoHolder)
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsVideoDetailActivity.start(list, card, videos, 1);
        Intent started = shadowOf(list).getNextStartedActivity();
        ActivityController<NewsVideoDetailActivity> detail = Robolectric.buildActivity(NewsVideoDetailActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();

        GGYouTubeVideoPlayerView player = detail.get().findViewById(R.id.video_player);
        assertTrue(player.isPlaying());
        assertEquals("First clip", ((TextView) detail.get().findViewById(R.id.video_title_tv)).getText().toString());
        LinearLayout related = detail.get().findViewById(R.id.recommend_layout);
        // two related rows, a divider and an ad slot between them: the row below the divider has its height too
        TestStart.await(() -> related.getChildCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(related.getChildAt(3).getHeight() > 0);

        detail.pause();
        assertFalse(player.isPlaying());
    }

    @Test
    public void fullScreenHidesTheRestOfThePage() throws Exception {
        String url = "http://mp.videohost.example/news/nv-full.mp4";
        startNews(url);
        ONews card = new ONews();
        card.contentid("nv-full");
        card.originalurl(url);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsVideoDetailActivity.start(list, card, ONewsScenario.create((byte) 1, (byte) 1, (byte) 48), 1);
        NewsVideoDetailActivity detail = Robolectric.buildActivity(NewsVideoDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GGYouTubeVideoPlayerView player = detail.findViewById(R.id.video_player);
        assertTrue(player.isPlaying());

        // the user taps the full-screen control of the playing video
        GGPlayer controls = ReflectionHelpers.getField(player, "player");
        controls.findViewById(R.id.btn_full_screen).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.other_layout).getVisibility());
    }
}
