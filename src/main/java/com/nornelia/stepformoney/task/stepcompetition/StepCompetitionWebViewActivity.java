/*
 * Hosts the competition web page in the wrapper web-view activity and lets the page share through
 * a bottom sheet, read client info and take over the back key. start launches it with the url and
 * two extras, and onCreate reads them and logs where the user came from. The page talks to a
 * ShareJsBridge registered as "client": share stores the texts and shows the sheet, h5JsOnload
 * marks the page ready, and back finishes the activity. Picking a target sets shareType, calls
 * ShareHelper and sets a flag that onResume turns into a toast; dismissing without a pick logs a
 * close.
 */
package com.nornelia.stepformoney.task.stepcompetition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.share.ShareHelper;
import com.telbenex.keyboard.commonutils.AppContext;
import veltevia.cmflutterplugin.kinfoc.InfocDeviceInfo;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.giftad.AppChannel;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.cmcm.stimulate.util.InfocDataUtils;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StepCompetitionWebViewActivity extends WrapperWebviewActivity {

    /**
     * Values of the click field in share reports.
     */
    private final String CLICK_PERSON = "1";
    private final String CLICK_CIRCLE = "2";
    private final String CLICK_GROUP = "3";
    private final String CLICK_CLOSE = "4";
    /**
     * Values of the source field; readIntentExtras matches id_from against them.
     */
    private final String SOURCE_FIRST = "1";
    private final String SOURCE_SECOND = "2";
    private String uniqCode;

    /**
     * Built on first use by showShareDialog and reused after that.
     */
    private Dialog shareDialog;
    private ShareInfo shareInfo;
    /**
     * Set just before the sheet is dismissed for a chosen target, so the dismiss listener can tell
     * a pick from a close.
     */
    private boolean shareSubmitted = false;
    /**
     * Set after ShareHelper.share returns, and cleared by the next onResume once it has shown the
     * toast.
     */
    private boolean shareSucceeded = false;
    /**
     * Set when the page calls h5JsOnload; from then on the back key is handed to the page.
     */
    private boolean pageReady = false;

    private static final String EXTRA_UNIQ_CODE = "uniq_code";
    private static final String EXTRA_ID_FROM = "id_from";

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context, not
     * an activity. The url travels under its own key, while uniqCode and idFrom go under the two
     * extras that readIntentExtras reads back.
     */
    public static void start(String uniqCode, String url, String idFrom) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), StepCompetitionWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finance_navigate_url", url);
        intent.putExtra(EXTRA_UNIQ_CODE, uniqCode);
        intent.putExtra(EXTRA_ID_FROM, idFrom);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void initBeforeSetContent() {
        // The full-screen flag is set only on Lollipop and later, before the content view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        readIntentExtras();
        hideTitleTab();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        uniqCode = intent.getStringExtra(EXTRA_UNIQ_CODE);
        String source = intent.getStringExtra(EXTRA_ID_FROM);
        // Only ids "1" and "2" are logged; null or any other value sends no source event.
        if (source != null && source.equals(SOURCE_FIRST)) {
            reportWalkSource(SOURCE_FIRST);
        } else if (source != null && source.equals(SOURCE_SECOND)) {
            reportWalkSource(SOURCE_SECOND);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initJsInternal() {
        super.initJsInternal();
        // Methods on the bridge marked @JavascriptInterface become callable from page script as
        // client.share(...), client.back() and so on.
        mWebView.addJavascriptInterface(new ShareJsBridge(this), "client");
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            createShareDialog();
        }
        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share sheet. Once the page has loaded, back calls the page's
        // isBack() instead of leaving. Only before that point does the default back run.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else if (pageReady) {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:isBack()");
            }
        } else {
            super.onBackPressed();
        }
    }

    private void createShareDialog() {
        shareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        // A dismiss without a chosen target logs a close, and the flag is reset each time so the
        // next opening starts clean.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!shareSubmitted) {
                    reportShareClick(CLICK_CLOSE);
                }
                shareSubmitted = false;
            }
        });
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_stepcompetition_animation);
        View view = View.inflate(this, R.layout.dialog_stepcompetition_share, null);
        // Person and group both share with type 0, and circle shares with type 1; each click is
        // logged before sharing.
        view.findViewById(R.id.ll_step_competition_share_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportShareClick(CLICK_PERSON);
                onShareTargetChosen(0);
            }
        });
        view.findViewById(R.id.ll_step_competition_share_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportShareClick(CLICK_GROUP);
                onShareTargetChosen(0);
            }
        });
        view.findViewById(R.id.ll_step_competition_share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportShareClick(CLICK_CIRCLE);
                onShareTargetChosen(1);
            }
        });
        window.setContentView(view);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the sheet takes the full width and its
        // content's height at the bottom.
        window.setLayout(-1, -2);
    }

    private void onShareTargetChosen(int type) {
        // Does nothing until the page has called share, because shareInfo stays null before that.
        // shareSubmitted must be set before dismiss, since the dismiss listener reads it.
        if (shareDialog != null && shareInfo != null) {
            shareSubmitted = true;
            shareDialog.dismiss();
            shareInfo.shareType = type;
            ShareHelper.share(StepCompetitionWebViewActivity.this, shareInfo, uniqCode);
            shareSucceeded = true;
        }
    }

    @Override
    protected void onResume() {
        // Shows the toast once, on the first return to the activity after a share was handed off.
        if (shareSucceeded) {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
            shareSucceeded = false;
        }
        super.onResume();
    }

    private void reportWalkSource(String type) {
        KInfocClient.getInstance().send("quzouzou_walk_way", "source=" + type, true);
    }

    private void reportShareClick(String type) {
        KInfocClient.getInstance().send("quzouzou_walk_share", "click=" + type, true);
    }

    /**
     * WebView runs these methods on a background thread, not the UI thread, which is why share
     * hands the dialog to runOnUiThread.
     */
    public class ShareJsBridge {

        Activity mActivity = null;

        ShareJsBridge(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void share(String shareTitle, String shareContent, String shareImgUrl, String shareLink) {
            // One ShareInfo is reused. Each call overwrites all four texts and keeps the previous
            // shareType until a target is picked.
            if (shareInfo == null) {
                shareInfo = new ShareInfo();
            }
            shareInfo.shareTitle = shareTitle;
            shareInfo.shareContent = shareContent;
            shareInfo.shareImageUrl = shareImgUrl;
            shareInfo.shareLink = shareLink;
            runOnUiThread(() -> showShareDialog());
        }

        @JavascriptInterface
        public void back() {
            finish();
        }

        @JavascriptInterface
        public String commonInfo() {
            // Returns a JSON string of login, version, channel and device values, with the device
            // id sent under two keys. A JSONException stops the filling, and the fields added so
            // far are still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("login_token", LoginUtils2.getAccessToken(mContext));
                jsonObject.put("appv", AppEnvUtils.getAppVersion());
                jsonObject.put("apkchannel", AppChannel.getChannel(mContext));
                jsonObject.put("xaid", InfocDeviceInfo.getDeviceId(mContext));
                jsonObject.put("device_token", AppSaveAccountInfoUtils.getDeviceLoginAccessToken(mContext));
                jsonObject.put("Smdevicefp", InfocDeviceInfo.getDeviceId(mContext));
                jsonObject.put("businessid", "YOUR_BUSINESS_ID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String commonReportData() {
            // Returns an empty string when the base params are missing; otherwise it returns those
            // params plus a fixed buildid.
            JSONObject object = InfocDataUtils.getBaseParams();
            if (object == null) {
                return "";
            }
            try {
                object.put("buildid", "20190613173733");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object.toString();
        }

        @JavascriptInterface
        public void h5JsOnload() {
            // This is the only place pageReady is set, and the activity never clears it.
            pageReady = true;
        }
    }

    /**
     * Filled by the bridge's share and completed with shareType 0 or 1 by the sheet before it goes
     * to ShareHelper.
     */
    public class ShareInfo {
        public int shareType;
        public String shareTitle;
        public String shareContent;
        public String shareImageUrl;
        public String shareLink;
    }
}
