package com.cmcm.onews.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsInfo;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.storage.NewsStorage;
import com.nornelia.stepformoney.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.NewsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web-page article (action 0x1) opens in the web detail page, which loads its original url and reports the read. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NewsWebDetailScreenTest {

    @Test
    public void webArticleLoadsItsPageAndReportsTheRead() throws Exception {
        Context ctx = NewsTestSupport.initSdk();
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 3);
        String page = "http://www.newssite.example/a/web-1.html";
        NewsEndpoints.publish(tab.getStringValue(), "{\"contentid\":\"web-1\",\"title\":\"On the web\",\"ctype\":\"0x01\","
                + "\"display\":\"0x2\",\"action\":\"0x1\",\"originalurl\":\"" + page + "\"}");
        NewsLoadTask.loadRemote(new LoadRemoteItem(tab).initUpdate());
        ONews card = NewsStorage.getInstance().getNewsByContentId(tab, "web-1").get(0);
        List<NewsInfo> pageEvents = new ArrayList<>();
        ONewsSdk.INSTANCE.setUpdateListener(pageEvents::add);

        // a tap on the card in the list
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NewsUiManager.DEFAULT_INSTANCE.openNewsFrom(list, tab, card, 1));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsWebViewDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(card.isRead());

        ActivityController<NewsWebViewDetailActivity> detail = Robolectric.buildActivity(NewsWebViewDetailActivity.class, started).setup();
        WebView web = detail.get().findViewById(R.id.inter_web);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page never gets past 60%: after the timeout a page event is reported
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewsUiManager.DEFAULT_INSTANCE.getTimeoutMs()));
        assertEquals("web-1", pageEvents.get(0).news.contentid());

        // leaving the page hands its reading depth to the local service
        detail.pause().stop().destroy();
        Intent depth = null;
        for (Intent i; (i = shadowOf((Application) ctx).getNextStartedService()) != null; ) {
            depth = i.getAction() != null && i.getAction().endsWith("ACTION_REPORT_DETAIL_PERCENT") ? i : depth;
        }
        assertEquals(LocalServiceSdk.class.getName(), depth.getComponent().getClassName());
        assertEquals("web-1", ((ONews) depth.getSerializableExtra(":news")).contentid());
        assertEquals(tab, depth.getParcelableExtra(":scenario"));
        // the dwell event of the pause and the reading depth the service builds reach the report server
        // (Robolectric's WebView has no content height: the test gives the depth a device would measure)
        depth.putExtra(":detail_percent", 60);
        Robolectric.buildService(LocalServiceSdk.class, depth).create().startCommand(0, 1);
        JSONObject dwell = event("4", "web-1");
        JSONObject read = event("5", "web-1");
        assertEquals(tab.getStringValue(), dwell.getString("scenario"));
        assertEquals(60, read.getInt("completeness"));
    }

    /** A page left before it loads reports no timeout afterwards. */
    @Test
    public void aPageLeftBeforeItsTimeoutReportsNoTimeout() throws Exception {
        NewsTestSupport.initSdk();
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 3);
        NewsEndpoints.publish(tab.getStringValue(), "{\"contentid\":\"web-2\",\"title\":\"Left early\",\"ctype\":\"0x01\","
                + "\"display\":\"0x2\",\"action\":\"0x1\",\"originalurl\":\"http://www.newssite.example/a/web-2.html\"}");
        NewsLoadTask.loadRemote(new LoadRemoteItem(tab).initUpdate());
        ONews card = NewsStorage.getInstance().getNewsByContentId(tab, "web-2").get(0);
        List<NewsInfo> pageEvents = new ArrayList<>();
        ONewsSdk.INSTANCE.setUpdateListener(pageEvents::add);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NewsUiManager.DEFAULT_INSTANCE.openNewsFrom(list, tab, card, 1));
        Robolectric.buildActivity(NewsWebViewDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewsUiManager.DEFAULT_INSTANCE.getTimeoutMs()));
        assertTrue(pageEvents.isEmpty());
    }

    /** Waits up to 10 s for the report server to have taken an event of type act about the article. */
    static JSONObject event(String act, String contentId) throws Exception {
        for (int i = 0; i < 500; i++) {
            synchronized (NewsEndpoints.EVENTS) {
                for (String text : NewsEndpoints.EVENTS) {
                    JSONObject e = new JSONObject(text);
                    if (act.equals(e.optString("act")) && contentId.equals(e.optString("contentid"))) {
                        return e;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no event " + act + " for " + contentId + " in " + NewsEndpoints.EVENTS);
    }
}
