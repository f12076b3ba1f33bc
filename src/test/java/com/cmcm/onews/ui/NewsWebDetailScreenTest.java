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
    }
}
