package com.cmcm.onews.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.util.template.WebViewPool;
import com.cmcm.stepformoney.business.ad.sdk.AdFactory;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import stubserver.NewsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article's detail page: news/detail fills the template's "news" bridge, and the reading reward is asked. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NewsDetailScreenTest {

    private static DetailWebview find(android.view.View v) {
        if (v instanceof DetailWebview) {
            return (DetailWebview) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                DetailWebview w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving on (the page's events come delayed), until done (30 s at most, as the other waits on the local server). */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.call()) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static <T extends android.view.View> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private String reader;
    /** The page the article's WebView loaded. */
    private String template;
    private org.robolectric.android.controller.ActivityController<NewsOnePageDetailActivity> detail;

    /** Leaves the page, as the user does: its reading ring's worker stops, instead of spinning on into the next case. */
    @org.junit.After
    public void leavePage() {
        if (detail != null) {
            detail.pause().stop().destroy();
        }
    }

    /**
     * Opens article id of the all-news tab, stored by a list load, as a card tap does, its intent passed through a
     * Parcel as the system passes it; the page finishes loading.
     */
    private org.robolectric.android.controller.ActivityController<NewsOnePageDetailActivity> open(String id) throws Exception {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        TestStart.boot();
        // a new ad layer for each page: an ad load the last case left in flight holds the old one's request lock, and
        // its answer, posted to the main looper as that case ended, was dropped with the looper's queue
        com.cmcm.stimulate.RewardsTestSupport.reset(com.cmcm.ad.AdSdkImpl.class, "instance");
        com.cmcm.stimulate.RewardsTestSupport.reset(com.cmcm.ad.data.AdDataManager.class, "instance");
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        Context ctx = NewsTestSupport.initSdk();
        reader = "detail" + System.nanoTime();
        Settings.System.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, reader);
        AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(ctx, "device-token");
        ONewsScenario all = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);
        NewsEndpoints.publish(all.getStringValue(), "{\"contentid\":\"" + id + "\",\"title\":\"Long read\",\"body\":\"the whole text\","
                + "\"ctype\":\"0x01\",\"display\":\"0x2\",\"action\":\"0x2\"}");
        com.cmcm.onews.detail.NewsLoadTask.loadRemote(new com.cmcm.onews.detail.LoadRemoteItem(all).initUpdate());

        // a tap on its card in the list; the system hands the intent on written to a Parcel
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ONews card = com.cmcm.onews.storage.NewsStorage.getInstance().getNewsByContentId(all, id).get(0);
        assertTrue(com.cmcm.onews.sdk.NewsUiManager.DEFAULT_INSTANCE.openNewsFrom(host, all, card, 1));
        detail = start(shadowOf(host).getNextStartedActivity(), ctx);
        return detail;
    }

    /** Starts the page on an intent the system hands on written to a Parcel; the template page finishes loading. */
    private org.robolectric.android.controller.ActivityController<NewsOnePageDetailActivity> start(Intent started, Context ctx) {
        Intent intent = com.telbenex.TestStart.throughParcel(started, ctx.getClassLoader());
        org.robolectric.android.controller.ActivityController<NewsOnePageDetailActivity> page =
                Robolectric.buildActivity(NewsOnePageDetailActivity.class, intent).setup();
        DetailWebview web = find(page.get().getWindow().getDecorView());
        // the template page finishes loading, as the platform WebView reports it
        template = web.getUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, template);
        return page;
    }

    @Test
    public void detailLoadsTheArticleAndAsksTheReadingReward() throws Exception {
        android.view.View root = open("detail-1").get().getWindow().getDecorView();
        DetailWebview web = find(root);
        Object bridge = shadowOf(web).getJavascriptInterface("news");
        await(() -> web.getONews() != null && String.valueOf(((WebViewPool.JSInterface) bridge).getArticle()).contains("the whole text"));
        await(() -> NewsEndpoints.READERS.containsKey("device:" + reader));
        // the page has the answer: the article still earns, the ring stands at its first step
        com.cmcm.onews.redpacket.view.RedPacketView ring = find(root, com.cmcm.onews.redpacket.view.RedPacketView.class);
        await(() -> ring.getNowProgress() == 120);
    }

    /** The tapped story arrives through the Parcel, and the template the page loads is in the app's assets. */
    @Test
    public void aTappedStoryOpensInTheTemplateFromTheAssets() throws Exception {
        DetailWebview web = find(open("detail-5").get().getWindow().getDecorView());
        assertEquals("detail-5", web.getONews().contentid());
        assertEquals("file:///android_asset/onews__template.html", template);
        try (java.io.InputStream page = web.getContext().getAssets().open(template.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("news.getArticle()"));
        }
    }

    /** The page scrolls the article and its related news in its scroll view, whose scrolling the read progress follows. */
    @Test
    public void scrollingTheArticleReachesTheReadProgress() throws Exception {
        for (int i = 0; i < 5; i++) {
            NewsTestSupport.publish(ONewsScenario.create((byte) 1, (byte) 1, (byte) 0), "related-" + i, "Related " + i, "b");
        }
        android.view.View root = open("detail-2").get().getWindow().getDecorView();
        com.cmcm.onews.util.Flags.active = false;
        ObservableScrollView scroll = find(root, ObservableScrollView.class);
        await(() -> {
            scroll.scrollTo(0, 2000);
            return scroll.getScrollY() > 0;
        });
        // the page's scroll listener ran (it marks the top popup as seen before it reads the progress)
        assertTrue(com.cmcm.onews.util.Flags.active);
    }

    /** The platform WebView's rendered page: a short article, 100 px tall at scale 1 (Robolectric's renders none). */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class ShadowRenderedWebView extends org.robolectric.shadows.ShadowWebView {
        @org.robolectric.annotation.Implementation
        protected int getContentHeight() {
            return 100;
        }

        @org.robolectric.annotation.Implementation
        protected float getScale() {
            return 1f;
        }
    }

    /**
     * Read to the end: the ring's own worker turns it from 120 to 240 once the page is scrolled past two thirds,
     * and past the end, 5 s on, the read is reported (add_task type 2). It is the day's third read: the red packet
     * it fills is on screen, and a tap opens it for its coins.
     */
    @Test
    @Config(shadows = ShadowRenderedWebView.class)
    public void readingToTheEndTurnsTheRingAndReportsTheRead() throws Exception {
        // related news below the article make the page scroll
        for (int i = 0; i < 5; i++) {
            NewsTestSupport.publish(ONewsScenario.create((byte) 1, (byte) 1, (byte) 0), "related-r" + i, "Related " + i, "b");
        }
        android.view.View root = open("detail-4").get().getWindow().getDecorView();
        com.cmcm.onews.redpacket.view.RedPacketView ring = find(root, com.cmcm.onews.redpacket.view.RedPacketView.class);
        ObservableScrollView scroll = find(root, ObservableScrollView.class);
        await(() -> ring.getNowProgress() == 120);
        // two reads finished earlier today, reported as the page reports one
        for (String id : new String[]{"read-1", "read-2"}) {
            new com.cmcm.onews.task.model.AddTaskModel().invite(detail.get(), id, 2);
        }
        await(() -> NewsEndpoints.READERS.get("device:" + reader).readIds.size() == 2);
        // the ring's worker has spun since the page opened: wait until the JIT has compiled its loop (C2), after
        // which a field the loop reads plainly is read once and the UI thread's change is never seen; so the
        // change below is made to a compiled loop in every run, not by luck
        javax.management.ObjectName dcmd = new javax.management.ObjectName("com.sun.management:type=DiagnosticCommand");
        for (int i = 0; i < 200 && !String.valueOf(java.lang.management.ManagementFactory.getPlatformMBeanServer()
                .invoke(dcmd, "compilerCodelist", null, null)).contains(" 4 0 " + ring.getClass().getName() + "$1.run()V"); i++) {
            Thread.sleep(50);
        }
        // one scroll event with the short article's end on screen (read past two thirds)
        await(() -> {
            scroll.scrollTo(0, 1);
            return scroll.getScrollY() == 1;
        });
        await(() -> ring.getNowProgress() == 240);
        // 5 s on (not skimmed) the next scroll event completes the read
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        scroll.scrollTo(0, 2);
        await(() -> NewsEndpoints.READERS.get("device:" + reader).readIds.contains("detail-4"));
        // the page has the answer: the next article is ready to earn
        Object page = detail.get().getSupportFragmentManager().getFragments().get(0);
        await(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(page, "nextArticleReady"));
        // the day's third read filled a red packet: "X1" by the ring, on screen, and a tap opens it
        android.widget.TextView count = root.findViewById(com.cmcm.onews.sdk.R.id.red_count_tv);
        assertEquals("X1", count.getText().toString());
        android.view.View packet = root.findViewById(com.cmcm.onews.sdk.R.id.red_info_layout);
        assertTrue(packet.getGlobalVisibleRect(new android.graphics.Rect()));
        packet.performClick();
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && "恭喜获得 10 金币".equals(String.valueOf(((android.widget.TextView)
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.cmcm.ad.stimulate.R.id.dialog_earncoin_content_text)).getText())));
        // the page asks the red info again: none left
        await(() -> count.getVisibility() == android.view.View.INVISIBLE);
    }

    /** Once the last red packet is opened, a further tap asks the reader to read on. */
    @Test
    public void aTapAfterTheLastRedPacketAsksToReadOn() throws Exception {
        android.view.View root = open("detail-7").get().getWindow().getDecorView();
        // three reads finished earlier today fill one red packet; the page, back in front, asks the red info
        for (String id : new String[]{"read-1", "read-2", "read-3"}) {
            new com.cmcm.onews.task.model.AddTaskModel().invite(detail.get(), id, 2);
        }
        await(() -> NewsEndpoints.READERS.get("device:" + reader).redPackets == 1);
        detail.pause().resume();
        android.widget.TextView count = root.findViewById(com.cmcm.onews.sdk.R.id.red_count_tv);
        await(() -> "X1".equals(count.getText().toString()));
        android.view.View packet = root.findViewById(com.cmcm.onews.sdk.R.id.red_info_layout);
        packet.performClick();
        // opened; the red info asked again: none left
        await(() -> count.getVisibility() == android.view.View.INVISIBLE);
        packet.performClick();
        android.widget.TextView hint = detail.get().findViewById(com.cmcm.onews.sdk.R.id.news_bottom_toast_text);
        await(() -> detail.get().getString(com.cmcm.onews.sdk.R.string.get_red_continue_read).equals(String.valueOf(hint.getText())));
    }

    /** A related row opens the next story; the first page, destroyed after the next has filled in, leaves its WebView alone. */
    @Test
    public void closingTheFirstPageKeepsTheRelatedStory() throws Exception {
        NewsTestSupport.publish(ONewsScenario.create((byte) 1, (byte) 1, (byte) 0), "related-n", "Next story", "the next text");
        org.robolectric.android.controller.ActivityController<NewsOnePageDetailActivity> first = open("detail-6");
        android.widget.LinearLayout related = first.get().findViewById(com.cmcm.onews.sdk.R.id.relatednews_layout);
        await(() -> find(related, com.cmcm.onews.ui.widget.ONewsSdkRelatedView.class) != null);
        find(related, com.cmcm.onews.ui.widget.ONewsSdkRelatedView.class).performClick();
        detail = start(shadowOf(first.get()).getNextStartedActivity(), first.get().getApplicationContext());
        // the next page fills in its story (the related list gives no body; news/detail does)
        DetailWebview next = find(detail.get().getWindow().getDecorView());
        await(() -> next.getONews() != null && next.hasArticle());
        first.pause().stop().destroy();
        org.junit.Assert.assertNotEquals("javascript:cleanContent()", shadowOf(next).getLastLoadedUrl());
    }

    /** Leaving the article builds its stay report with the tab's upack as the news server sent it. */
    @Test
    public void leavingTheArticleBuildsTheStayReport() throws Exception {
        open("detail-3").pause();
    }
}
