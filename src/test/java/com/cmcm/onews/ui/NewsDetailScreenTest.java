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

    /** Runs the main looper, its clock moving on (the page's events come delayed), until done. */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void detailLoadsTheArticleAndAsksTheReadingReward() throws Exception {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        TestStart.boot();
        AdServiceLocator.getSdk().setComponents(new AdFactory());
        Context ctx = NewsTestSupport.initSdk();
        String reader = "detail" + System.nanoTime();
        Settings.System.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, reader);
        AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(ctx, "device-token");
        ONewsScenario all = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);
        NewsTestSupport.publish(all, "detail-1", "Long read", "the whole text");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsOnePageDetailActivity.start(host, new ONews().contentid("detail-1").title("Long read"), all, 1, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(NewsOnePageDetailActivity.class, intent).setup().get();

        DetailWebview web = find(detail.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("news");
        // the template page finishes loading, as the platform WebView reports it
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        await(() -> web.getONews() != null && String.valueOf(((WebViewPool.JSInterface) bridge).getArticle()).contains("the whole text"));
        await(() -> NewsEndpoints.READERS.containsKey("device:" + reader));
    }
}
