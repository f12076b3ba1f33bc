/*
 * Reads page console messages as possible command URIs, passing any whose scheme is bytedance, in
 * any letter case, to SchemeRouter with the ad session context, and forwards page load progress to
 * an optional listener.
 */
package com.bytedance.sdk.openadsdk.activity;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.core.AdSessionContext;
import com.bytedance.sdk.openadsdk.util.SchemeRouter;
import com.bytedance.sdk.openadsdk.worker.WebProgressListener;

public class AdWebChromeClient extends WebChromeClient {

    private static final String TAG = WebChromeClient.class.getSimpleName();

    private final AdSessionContext mAdContext;

    private WebProgressListener mProgressListener;

    public AdWebChromeClient(AdSessionContext adContext, WebProgressListener l) {
        mAdContext = adContext;
        mProgressListener = l;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (!TextUtils.isEmpty(message)) {
            handleSchemeUrl(message);
        }
        // Unlike the ConsoleMessage overload, the superclass is called here even after a message
        // has been routed.
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Because && binds tighter than ||, the superclass runs only when the message is null,
        // empty or not routed; a routed message returns true.
        return consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message()) && handleSchemeUrl(consoleMessage.message())
                || super.onConsoleMessage(consoleMessage);
    }

    /**
     * A message without a scheme makes toLowerCase throw on null; the catch returns false for that
     * case and for any exception from routing.
     */
    private boolean handleSchemeUrl(@NonNull String message) {
        try {
            Uri uri = Uri.parse(message);
            if ("bytedance".equals(uri.getScheme().toLowerCase())) {
                SchemeRouter.route(uri, mAdContext);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no listener, progress reaches only the superclass.
        if (mProgressListener != null) {
            mProgressListener.onProgress(view, newProgress);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

}
