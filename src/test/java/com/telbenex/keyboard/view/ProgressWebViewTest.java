package com.telbenex.keyboard.view;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ProgressWebViewTest {

    @Test
    public void barFollowsTheLoadAndTheCallerHearsEveryEvent() {
        TestStart.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressWebView view = new ProgressWebView(activity);
        final List<String> events = new ArrayList<>();
        view.setWebViewUiCallback(new KWebView.WebViewUiCallback() {
            public void onHideLoading(boolean success) { events.add("hide:" + success); }
            public void onStartLoading(String url) { events.add("start"); }
            public void onReceivedTitle(String title) { events.add("title:" + title); }
            public void onFinish() { events.add("finish"); }
            public void onProgressChanged(int progress) { events.add("progress:" + progress); }
            public void onShowCloseBtn() { events.add("close:show"); }
            public void onHideCloseBtn() { events.add("close:hide"); }
            public void onLoadError() { events.add("error"); }
            public boolean onShouldOverrideUrlLoading(String url) { return url.startsWith("game:"); }
        });
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        ProgressBar bar = view.progressBar;

        client.onPageStarted(view, "http://h5.example/", null);
        chrome.onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        client.onPageFinished(view, "http://h5.example/");

        assertEquals("[start, progress:40, progress:100, hide:true, close:hide, finish]", events.toString());
        assertTrue(client.shouldOverrideUrlLoading(view, "game:start"));
    }

    @Test
    public void secondPageShowsTheBarAgain() {
        TestStart.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressWebView view = new ProgressWebView(activity);
        view.setWebViewUiCallback(null);
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        client.onPageStarted(view, "http://h5.example/a", null);
        chrome.onProgressChanged(view, 100);
        client.onPageFinished(view, "http://h5.example/a");
        client.onPageStarted(view, "http://h5.example/b", null);

        assertEquals(View.VISIBLE, view.progressBar.getVisibility());
    }
}
