/*
 * Shows an ad's detail screen in portrait, full screen: a web view loads the asset's click URL, or
 * its landing URL when there is no click URL, and a container shows the ad image, decoded as a
 * bitmap or played as a GIF by extension. The asset and its resource-path map arrive through
 * static fields set by stagePendingState before launch; onCreate finishes at once if either is
 * missing and does not clear them afterward. The activity registers with VastReceiver so that
 * screen-off and home-key broadcasts close it, and onDestroy destroys the web view and
 * unregisters.
 */
package com.us.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.webview.BaseWebView;
import com.us.api.R;
import com.us.utils.AdLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class BrandScreenDetailImageActivity extends Activity implements View.OnClickListener, AdListener {
    private BaseWebView webView;
    private FrameLayout imageContainer;
    private long lastClickTime = 0;

    /**
     * Static handoff filled by stagePendingState; unlike the video card screen, these are kept
     * after being read, so they hold until the next staging.
     */
    private static AdInfo pendingAsset;
    private static HashMap<String, String> pendingPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DimensionUtils.applyFullScreen(getWindow());
        super.onCreate(savedInstanceState);

        // Portrait is forced before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_brand_detail_image_s);
        // The check runs after setContentView, so an unstaged launch briefly inflates the layout
        // and then finishes.
        if (pendingAsset == null || pendingPaths == null) {
            finish();
            return;
        }

        webView = (BaseWebView) findViewById(R.id.brand_news_webview);

        imageContainer = (FrameLayout) findViewById(R.id.feed_item_image_view);
        imageContainer.setOnClickListener(this);
        findViewById(R.id.button_seconds).setVisibility(View.GONE);
        findViewById(R.id.brand_back).setOnClickListener(this);

        String clickToUrl = pendingAsset.getClickUrl();
        String landingUrl = pendingAsset.getLandingUrl();

        // The click URL wins over the landing URL; when both are empty, the web view is left
        // unloaded.
        if (!TextUtils.isEmpty(clickToUrl)) {
            loadDetailPage(clickToUrl);
        } else if (!TextUtils.isEmpty(landingUrl)) {
            loadDetailPage(landingUrl);
        }

        // Both registration calls are undone in onDestroy.
        VastReceiver.register(this);
        VastReceiver.addListener(this);
        addImageSlide(pendingAsset, pendingPaths);
    }

    public void startAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void stagePendingState(AdInfo asset, HashMap<String, String> resourcePaths) {
        BrandScreenDetailImageActivity.pendingAsset = asset;
        BrandScreenDetailImageActivity.pendingPaths = resourcePaths;
    }

    /**
     * The extension is the text after the last dot, for example "banner.GIF" gives "GIF" and takes
     * the GIF path; a key with no dot is used whole as its extension. Returns true only when a
     * view was added to the container.
     */
    private boolean addImageSlide(AdInfo info, HashMap<String, String> resourcePathMap) {
        if (info == null || resourcePathMap == null) {
            return false;
        }
        String imageKey = info.getImageKey();
        String extension = "";
        if (!TextUtils.isEmpty(imageKey)) {
            String[] split = imageKey.split("\\.");
            if (split.length > 0)
                extension = split[split.length - 1];
            extension = extension.trim();
        }

        View view = null;
        try {
            if (!"gif".equalsIgnoreCase(extension)) {
                String filePath = resourcePathMap.get(imageKey);
                // BitmapFactory.decodeFile returns null for a missing or unreadable file, so the
                // ImageView is still added but shows nothing.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                ImageView image = new ImageView(this);
                view = image;
                image.setImageBitmap(bitmap);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                String filePath = resourcePathMap.get(imageKey);
                InputStream stream = new FileInputStream(filePath);
                GifMovieView gif = new GifMovieView(this);
                view = gif;
                gif.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                boolean success;
                // The stream is closed even if loadStream throws, and a failed load discards the
                // view so nothing is added.
                try {
                    success = gif.loadStream(stream);
                } finally {
                    stream.close();
                }
                if (!success) {
                    view = null;
                }
            }
        } catch (Throwable e) {
            view = null;
        }

        if (view != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            imageContainer.addView(view, layoutParams);
            return true;
        }
        return false;
    }

    private void loadDetailPage(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setDomStorageEnabled(true);

        // http and https links load inside the same web view; returning true for any other scheme
        // stops the web view from loading it and opens nothing else.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("TAG", "url:" + url);
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View clicked) {
        // Clicks less than 200 ms after the previous accepted click are ignored.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = clicked.getId();
        if (id == R.id.brand_back) {
            finish();
        } else if (id == R.id.feed_item_image_view) {
            AdLogger.logDebug("Jump Image Slide Show Page");
        }
    }

    @Override
    public void onScreenOff(Intent intent) {
        finish();
    }

    @Override
    public void onUserPresent(Intent intent) {
    }

    @Override
    public void onVolumeChanged(Intent intent) {
    }

    @Override
    public void onCloseSystemDialogs(Intent intent) {
        final String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
        VastReceiver.removeController(this);
        VastReceiver.unregister(this);
    }
}
