package com.cmcm.onews.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.ui.NewsListAdapter;
import com.cmcm.onews.ui.item.NewsItemBase;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.NewsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news screen: one tab per scenario; a tab shows its cached news first, then news/fresh's. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NewsFeedTest {

    private static List<String> titles(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            android.widget.ListAdapter a = ((ListView) v).getAdapter();
            if (a instanceof android.widget.HeaderViewListAdapter) {
                a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
            }
            if (a instanceof NewsListAdapter) {
                for (NewsItemBase item : ((NewsListAdapter) a).getItems()) {
                    out.add(item.getTitle());
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(titles(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static ListView list(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private static NewsActivity open(String cloudTitle) {
        return screen(cloudTitle).get();
    }

    private static ActivityController<NewsActivity> screen(String cloudTitle) {
        // the app start: shared utils and the ad SDK's components (CMApplication)
        TestStart.boot();
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsActivity.start(host, "News", 10000, cloudTitle, 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(NewsActivity.class, intent).setup();
    }

    /** A tab with nothing cached reads its cache, then takes news/fresh's articles. */
    @Test
    public void emptyTabLoadsFreshNews() throws Exception {
        NewsTestSupport.initSdk();
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 25);
        NewsTestSupport.publish(tab, "feed-1", "Fresh one", "b");

        View root = open("7").getWindow().getDecorView();
        TestStart.await(() -> titles(root).contains("Fresh one"));
        assertEquals(1, titles(root).size());
        // the answer is stored for the next start's cache read
        TestStart.await(() -> NewsDataManager.getInstance().getNewsAfterSeq(tab, Integer.MIN_VALUE, -1).size() == 1);
    }

    /** A rotation (or a restore) keeps the one restored news list in fragment_container, not a second beside it. */
    @Test
    public void recreatedScreenHoldsOneNewsList() throws Exception {
        NewsTestSupport.initSdk();
        NewsActivity news = screen("7").recreate().get();
        int lists = 0;
        for (android.support.v4.app.Fragment f : news.getSupportFragmentManager().getFragments()) {
            lists += f instanceof com.cmcm.onews.news.NewsListFragment && f.getId() == com.cmcm.onews.sdk.R.id.fragment_container ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    /** A pull-down brings the article published since the first load to the top of the list and of the stored cache. */
    @Test
    public void pullDownBringsTheNewerArticle() throws Exception {
        NewsTestSupport.initSdk();
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 19);
        NewsTestSupport.publish(tab, "pull-1", "First", "b");
        NewsTestSupport.publish(tab, "pull-2", "Second", "b");
        View root = open("10").getWindow().getDecorView();
        TestStart.await(() -> titles(root).contains("First"));
        TestStart.await(() -> NewsDataManager.getInstance().getHeader(tab).offset().length() > 0);
        // the first load's task ends on the main thread after its items show; a pull-down before that is ignored
        TestStart.await(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NewsTestSupport.publish(tab, "pull-3", "Newer", "b");

        ((com.cmcm.onews.pulltorefresh.NewsListView) list(root).getParent()).showRefreshing();
        TestStart.await(() -> titles(root).contains("Newer"));
        assertEquals("Newer", titles(root).get(0));
        // and stored ahead of the older ones, for the next open's cache read
        assertEquals("pull-3", NewsDataManager.getInstance().getNewsAfterSeq(tab, Integer.MIN_VALUE, -1).get(0).contentid());
    }

    /** A tab whose cache is within its TTL shows the cache and does not ask news/fresh again. */
    @Test
    public void cachedTabShowsItsCacheFirst() throws Exception {
        NewsTestSupport.initSdk();
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 24);
        NewsTestSupport.publish(tab, "feed-old", "Kept in cache", "b");
        NewsLoadTask.loadRemote(new LoadRemoteItem(tab).initUpdate());
        // gone from the server: only the tab's cache still has it
        NewsEndpoints.ARTICLES.get(tab.getStringValue().toLowerCase()).clear();
        NewsTestSupport.publish(tab, "feed-new", "Fresh one", "b");

        View root = open("6").getWindow().getDecorView();
        TestStart.await(() -> titles(root).contains("Kept in cache"));
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(java.util.Collections.singletonList("Kept in cache"), titles(root));
    }

    /** A tapped card opens its article and is marked read once: in the list, and through LocalServiceSdk in its table. */
    @Test
    public void tappedCardOpensAndIsMarkedRead() throws Exception {
        NewsTestSupport.initSdk();
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 26);
        NewsEndpoints.publish(tab.getStringValue(), "{\"contentid\":\"feed-tap\",\"title\":\"Tap me\",\"ctype\":\"0x01\",\"display\":\"0x2\",\"action\":\"0x2\"}");
        NewsActivity news = open("11");
        View root = news.getWindow().getDecorView();
        TestStart.await(() -> titles(root).contains("Tap me"));

        ListView list = list(root);
        NewsListAdapter adapter = (NewsListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the card's ripple hands the tap to the list
        list.performItemClick(adapter.getView(0, null, list), 0, 0);

        assertEquals(com.cmcm.onews.ui.NewsOnePageDetailActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((com.cmcm.onews.ui.item.NewsItem) adapter.getItemAt(0)).getNews().isRead());
        int updates = 0;
        for (Intent i; (i = shadowOf(news.getApplication()).getNextStartedService()) != null; ) {
            updates += i.getAction() != null && i.getAction().endsWith("ACTION_UPDATE_ONEWS_READ") ? 1 : 0;
        }
        assertEquals(1, updates);
    }

    /** A video article (display 0x80) lays out as the list's video row: its player in a 16:9 frame, its title below. */
    @Test
    public void videoArticleLaysOutItsVideoRow() throws Exception {
        NewsTestSupport.initSdk();
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);
        NewsTestSupport.publish(tab, "video-plain", "Plain story", "b");
        NewsEndpoints.publish(tab.getStringValue(), "{\"contentid\":\"video-clip\",\"title\":\"Clip one\",\"ctype\":\"0x01\","
                + "\"display\":\"0x80\",\"action\":\"0x1\",\"duration\":\"65\",\"videourl\":\"http://download.example/files/clip.mp4\"}");
        View root = open("1").getWindow().getDecorView();
        TestStart.await(() -> titles(root).contains("Clip one"));
        ListView list = list(root);
        View[] row = new View[1];
        // the list is shown a second after its items came (NewsListFragment.updateEmptyState)
        TestStart.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            for (int i = 0; i < list.getChildCount(); i++) {
                View player = list.getChildAt(i).findViewById(com.cmcm.onews.sdk.R.id.video_player);
                if (player != null && player.getWidth() > 0) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        View player = row[0].findViewById(com.cmcm.onews.sdk.R.id.video_player);
        assertTrue(player instanceof com.cm.gags.view.GGYouTubeVideoPlayerView);
        assertEquals(player.getWidth() * 9 / 16, player.getHeight(), 1);
        android.widget.TextView title = row[0].findViewById(com.cmcm.onews.sdk.R.id.item_video_title);
        assertEquals("Clip one", title.getText().toString());
        assertTrue(title.getHeight() > 0);
        assertTrue(title.getTop() >= ((View) player.getParent()).getBottom());
    }
}
