package com.cmcm.onews.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.adapter.VideoListAdapter;
import com.cm.gags.common.AppContext;
import com.cm.gags.fragment.GagsVideoListFragment;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.NewsPageAdapter;
import com.cmcm.onews.ui.NewsViewPager;
import com.cmcm.onews.util.SdkPreferences;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.LocalServer;
import stubserver.NewsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news screen's short-video scenario (category 48) gets a tab that shows the video list. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NewsVideoTabTest {

    private static NewsViewPager pager(View v) {
        if (v instanceof NewsViewPager && ((NewsViewPager) v).getAdapter() != null) {
            return (NewsViewPager) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NewsViewPager p = pager(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void videoScenarioTabShowsTheVideoList() throws Exception {
        TestStart.boot();
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        Context ctx = NewsTestSupport.initSdk();
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // the server's channel list; the pager adds the short-video scenario to it
        SdkPreferences.getInstance(ctx).setServerScenario("[{\"id\":\"0\"},{\"id\":\"12\"}]");
        NewsEndpoints.publishVideo("0", "{\"vid\":\"tab-1\",\"title\":\"Clip one\",\"url\":\"http://mp.videohost.example/1.mp4\","
                + "\"image\":[\"http://img.videohost.example/1.jpg\"]}");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsActivity.start(host, "News", 10000, "1", 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();

        NewsViewPager pager = pager(news.getWindow().getDecorView());
        NewsPageAdapter tabs = (NewsPageAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        pager.setCurrentItem(tabs.findCategoryIndex());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tabs.getCurrentFragment() instanceof GagsVideoListFragment);
        VideoListAdapter videos = ReflectionHelpers.getField(tabs.getCurrentFragment(), "adapter");
        TestStart.await(() -> videos.getCount() == 1);
        assertEquals("tab-1", ((ChannelVideoInfo) videos.getItem(0)).getVideoID());
    }

    private static long videoListRequests() {
        return LocalServer.requests().stream().filter(r -> "/video/list".equals(r.path)).count();
    }

    @Test
    public void refreshTappedTwiceAsksForTheListOnce() throws Exception {
        Context ctx = NewsTestSupport.initSdk();
        AppContext.setContext(ctx);
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        NewsUiManager.INSTAMCE.init(ctx).loadCurrentPage();
        NewsEndpoints.publishVideo("0", "{\"vid\":\"tab-1\",\"title\":\"Clip one\",\"url\":\"http://mp.videohost.example/1.mp4\","
                + "\"image\":[\"http://img.videohost.example/1.jpg\"]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = GagsVideoListFragment.newInstance(ONewsScenario.create((byte) 1, (byte) 1, (byte) 48));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.setUserVisibleHint(true);
        VideoListAdapter videos = ReflectionHelpers.getField(list, "adapter");
        TestStart.await(() -> videos.getCount() > 0);

        // the second tap comes while the first tap's list request is still pending
        long before = videoListRequests();
        View refresh = list.getView().findViewById(R.id.news_button_refresh);
        View.OnClickListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(refresh, "waveHelper"), "clickListener");
        tap.onClick(refresh);
        tap.onClick(refresh);
        TestStart.await(() -> videoListRequests() > before);
        Thread.sleep(500);
        assertEquals(before + 1, videoListRequests());
    }
}
