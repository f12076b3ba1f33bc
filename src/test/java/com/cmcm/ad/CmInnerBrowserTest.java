package com.cmcm.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.cmcm.ad.utils.browser.webview.CmInnerBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The ad layer's in-app browser, as an ad's landing page opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CmInnerBrowserTest {

    @Test
    public void startOpensTheBrowserOnTheUrl() {
        Application app = RuntimeEnvironment.getApplication();
        CmInnerBrowser.start(app, "https://h5.example/landing");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CmInnerBrowser.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<CmInnerBrowser> controller = Robolectric.buildActivity(CmInnerBrowser.class, started).setup();
        CmInnerBrowser browser = controller.get();
        assertNotNull(browser.getWebView());
        assertEquals("https://h5.example/landing", shadowOf(browser.getWebView()).getLastLoadedUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertNotNull(browser.getBackButton().getDrawable());
    }

    /**
     * A landing page's link that opens an app by its package (an intent: URL with no data) is
     * handed on to the app, not loaded in the WebView.
     */
    @Test
    public void anAppLinkWithoutDataIsHandedOn() {
        Application app = RuntimeEnvironment.getApplication();
        CmInnerBrowser.start(app, "https://h5.example/landing");
        Intent started = shadowOf(app).getNextStartedActivity();
        CmInnerBrowser browser = Robolectric.buildActivity(CmInnerBrowser.class, started).setup().get();
        WebViewClient client = shadowOf(browser.getWebView()).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(browser.getWebView(), "intent:#Intent;package=com.example.shop;end"));
    }
}
