/*
 * Collects WebView settings through a small fluent builder and applies them in one call. It also
 * builds a javascript: URL that adds a script tag pointing at an activity-log URL. A weak
 * reference to the context lets applySettings do nothing once the context has been collected. The
 * JavaScript, zoom and layer-type calls are each wrapped, so an exception there is printed and
 * does not stop the remaining settings.
 */
package com.bytedance.sdk.openadsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewSettings {
    private WeakReference<Context> contextRef;
    private boolean jsEnabled = true;
    private boolean supportZoom = true;
    private boolean useWideViewPort = true;
    private boolean domStorage = true;
    private boolean allowFileAccess = true;
    private boolean loadNetworkImage = true;
    private boolean hardwareAccel = true;

    public static WebViewSettings create(Context context) {
        return new WebViewSettings(context);
    }

    private WebViewSettings(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public WebViewSettings setHardwareAccel(boolean hardwareAccel) {
        this.hardwareAccel = hardwareAccel;
        return this;
    }

    public WebViewSettings setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void applySettings(WebView view) {
        // Does nothing if the view is null or the context has already been collected.
        if (view == null || this.contextRef.get() == null) {
            return;
        }
        WebSettings settings = view.getSettings();
        if (settings == null) {
            return;
        }
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.supportZoom) {
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
            } else {
                settings.setSupportZoom(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(this.useWideViewPort);
        settings.setDomStorageEnabled(this.domStorage);
        settings.setAllowFileAccess(this.allowFileAccess);
        // The stored flag is inverted because WebSettings takes a blocking switch. With
        // loadNetworkImage true, image blocking is turned off.
        settings.setBlockNetworkImage(!this.loadNetworkImage);

        try {
            // With hardware acceleration off, any device on API 11 or later gets a software layer.
            // With it on, a hardware layer is set only from API 16, so on API 11 to 15 the layer
            // type is left unchanged.
            if (Build.VERSION.SDK_INT >= 11 && !this.hardwareAccel) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else if (Build.VERSION.SDK_INT >= 16 && this.hardwareAccel) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the template or id is empty, the id is "0", or the template lacks the
     * {{ad_id}} placeholder. Otherwise every occurrence of the placeholder is replaced with the
     * id.
     */
    public static String buildActLogScript(String template, String adId) {
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(adId) || "0".equals(adId) || !template.contains("{{ad_id}}")) {
            return null;
        }
        String url = template.replace("{{ad_id}}", adId);
        // Escape so the URL cannot break out of the quoted JavaScript string
        url = url.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // The script creates a script element with the escaped URL as its src and appends it to
        // the first head element of the page.
        return "javascript:(function () {" +
                "    var JS_ACTLOG_URL = '" + url + "';" +
                "    var head = document.getElementsByTagName('head')[0];" +
                "    var script = document.createElement('script');" +
                "    script.type = 'text/javascript';" +
                "    script.src = JS_ACTLOG_URL;" +
                "    head.appendChild(script);" +
                "})();";
    }
}
