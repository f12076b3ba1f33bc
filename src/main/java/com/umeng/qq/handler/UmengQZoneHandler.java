/*
 * Sends shares to Qzone through the qqApi held by the base handler and turns each outcome into
 * UMShareListener calls. share wraps the content in UmengQZoneShareContent and checks that the API
 * exists and QQ is installed. It then either reports the Bundle's "error" or hands the Bundle to
 * shareToQzone. Results come back through the AuthCallback from createListener, either directly or
 * through AuthManager when onActivityResult sees request code 10104.
 */
package com.umeng.qq.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.qq.auth.AuthCallback;
import com.umeng.qq.auth.AuthManager;
import com.umeng.qq.auth.AuthResult;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.ShareErrorType;
import com.umeng.socialize.bean.ShareImage;
import com.umeng.socialize.common.MainThreadRunner;
import com.umeng.socialize.utils.ErrorCode;

public class UmengQZoneHandler extends UmengQBaseHandler {

    private UmengQQPreferences preferences;


    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        preferences = new UmengQQPreferences(context, ShareImage.QQ.toString());
    }


    @Override
    public boolean share(ShareContent shareContent, final UMShareListener listener) {
        // The compress listener is copied from shareConfig when one exists. A non-null listener
        // also replaces the stored shareListener, which later feeds createListener and
        // onActivityResult.
        UmengQZoneShareContent content = new UmengQZoneShareContent(shareContent);
        if (shareConfig != null) {
            content.setCompressListener(shareConfig.getCompressListener());
        }
        if (listener != null) {
            shareListener = listener;
        }

        // Every failure here is posted to the main thread through MainThreadRunner. share returns
        // false on every path, so success or failure reaches the caller only through the listener.
        if (qqApi == null) {
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    getShareListener(listener).onError(ShareImage.QZONE, new Throwable(ShareErrorType.ShareFailed.getMessage() + ErrorCode.sdkMissing(Config.isUmengQQ)));
                }
            });
            return false;
        }
        if (!isInstall()) {
            // When Config.isJumptoAppStore is set, an ACTION_VIEW intent opens the QQ download
            // page before the NotInstall error is reported.
            if (Config.isJumptoAppStore) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://log.share.example/link/qq/download/"));
                activityRef.get().startActivity(intent);
            }
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    getShareListener(listener).onError(ShareImage.QZONE, new Throwable(ShareErrorType.NotInstall.getMessage()));
                }
            });
            return false;
        }
        // A non-empty "error" from the content builder stops the share and is reported with the
        // ShareFailed prefix. Otherwise the share is sent only while the activity is alive and not
        // finishing; if the activity is gone, nothing is sent or reported.
        Bundle params = content.buildBundle(getShareConfig().getAppName());
        String mediaError = params.getString("error");
        if (!TextUtils.isEmpty(mediaError)) {
            final String errorMsg = mediaError;
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    getShareListener(listener).onError(ShareImage.QZONE, new Throwable(ShareErrorType.ShareFailed.getMessage() + errorMsg));
                }
            });
        } else if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            qqApi.shareToQzone(activityRef.get(), params, createListener(shareListener));
        }

        return false;
    }


    @Override
    public boolean isInstall() {

        // Reports QQ as installed when there is no activity or the activity is finishing, so qqApi
        // is asked only while a live activity exists. In that case share then sends nothing.
        return (activityRef.get() == null
                || activityRef.get().isFinishing()
                || qqApi.isQQInstalled(activityRef.get()));
    }

    @Override
    public boolean isSupportAuth() {
        return false;
    }

    @Override
    public int getRequestCode() {
        return 10104;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 10104, the value getRequestCode returns, is forwarded to AuthManager. Results for
        // any other request code are ignored here.
        if (requestCode == 10104) {
            AuthManager.onActivityResult(requestCode, resultCode, data, createListener(shareListener));
        }
    }

    /**
     * 创建一个父类listener,这个listener当作QQ回调的时候用．
     */
    public AuthCallback createListener(final UMShareListener listener) {
        // Maps each QQ callback to the matching UMShareListener call, tagged QZONE. An error
        // message is prefixed with the ShareFailed message followed by the AuthResult's message.
        return new AuthCallback() {
            @Override
            public void onComplete(Object o) {
                getShareListener(listener).onResult(ShareImage.QZONE);
            }

            @Override
            public void onError(AuthResult authResult) {
                getShareListener(listener).onError(ShareImage.QZONE, new Throwable(ShareErrorType.ShareFailed.getMessage() + authResult.message));
            }

            @Override
            public void onCancel() {
                getShareListener(listener).onCancel(ShareImage.QZONE);
            }
        };
    }
}
