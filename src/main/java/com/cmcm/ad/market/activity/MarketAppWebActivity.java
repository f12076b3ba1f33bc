/*
 * Opens a web page inside MarketWebViewWrapper, which receives the launching Intent and reads its
 * extras. The static start and build methods pack a URL plus mode-specific extras into an Intent
 * aimed at this activity. Each start method adds FLAG_ACTIVITY_NEW_TASK when the caller's Context
 * is not an Activity, either directly or through buildWebIntent, because Android needs a new task
 * to start an activity from such a context. onCreate builds the wrapper and shows its root view.
 * The activity then forwards back presses, resume, pause, destroy, activity results and accepted
 * new intents to the wrapper. An ElapsedTimer started in onCreate is resumed in onResume and
 * stopped in onPause.
 */
package com.cmcm.ad.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cmcm.ad.R;
import com.cmcm.ad.common.util.event.timing.ElapsedTimer;
import com.cmcm.ad.market.item.AppItemExt;
import com.cmcm.ad.market.widget.MarketWebViewWrapper;
import com.cmcm.ad.utils.StatusBarTint;

public class MarketAppWebActivity extends EventBasedActivity {

    /**
     * Owns the page view and its logic. It is created in onCreate and null before that, which is
     * why every callback checks it first.
     */
    private MarketWebViewWrapper mWebWrapper;
    /**
     * Set to false only when onCreate cannot read the launching Intent's extras. While it is
     * false, onNewIntent drops every later intent.
     */
    private boolean mIsSecurityCheckOk = true;
    /**
     * Tracks foreground time across onResume and onPause. It stays null when onCreate returns
     * before creating it, because the root view was null or the extras check failed.
     */
    private ElapsedTimer mTimer;
    /**
     * The caller chooses the is_raiders value. onCreate later reads it back through getRaidersType
     * and acts on the value 13.
     */
    public static void startWebPage(Context context, String url, String title, int raiders) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("is_raiders", raiders);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Unlike startWebPage, this launcher sets no is_raiders extra. The extra text travels under
     * app_append_msg.
     */
    public static void startWebPageWithMessage(Context context, String url, String title,
            String appendMsg) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", appendMsg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Carries the same extras as startWebPageWithMessage plus the boolean app_come_from.
     */
    public static void startWebPageFromSource(Context context, String url, String title,
            String appendMsg, boolean comeFrom) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_come_from", comeFrom);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", appendMsg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds the position id under app_ad_posid on top of the startWebPageFromSource extras.
     */
    public static void startWebPageWithPosId(Context context, String url, String posid,
            String title, String appendMsg, boolean comeFrom) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_come_from", comeFrom);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", appendMsg);
        intent.putExtra("app_ad_posid", posid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * buildPostIntent adds no launch flags, so the non-Activity check is made here before
     * starting.
     */
    public static void startWebPostPage(Context context, String url, String postMsg, int fromSource) {
        Intent intent = buildPostIntent(context, url, postMsg, fromSource);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sends only the URL, with is_raiders fixed at 17 and no title extra.
     */
    public static void startWebUrl(Context context, String url) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 17);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startWebUrl, plus the extra_delay_image flag.
     */
    public static void startWebUrlDelayImage(Context context, String url, boolean delayimage) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 17);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_delay_image", delayimage);
        context.startActivity(intent);
    }

    /**
     * Differs from startWebUrlDelayImage only in the is_raiders value: 22 here.
     */
    public static void startDelayedImageWeb(Context context, String url, boolean delayimage) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 22);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_delay_image", delayimage);
        context.startActivity(intent);
    }

    /**
     * Differs from startDelayedImageWeb only in the is_raiders value: 21 here.
     */
    public static void startDelayedImageWebAlt(Context context, String url, boolean delayimage) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 21);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_delay_image", delayimage);
        context.startActivity(intent);
    }

    /**
     * Puts the body to post under app_post_data and the caller's source code under from_source,
     * and fixes is_raiders at 16. The caller is left to add any launch flags.
     */
    private static Intent buildPostIntent(Context context, String url, String msg, int fromSource) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_post_data", msg);
        intent.putExtra("from_source", fromSource);
        intent.putExtra("is_raiders", 16);
        return intent;
    }


    /**
     * Fixes is_raiders at 14 and adds task-clearing and no-history flags, so the page does not
     * remain in the back stack after the user leaves it.
     */
    public static void startWebPageNewTask(Context context, String url, String title,
            String appendMsg) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", appendMsg);
        intent.putExtra("is_raiders", 14);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_ACTIVITY_CLEAR_TASK exists from API 11, hence the version guard. The platform
        // honours it only together with FLAG_ACTIVITY_NEW_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // With NO_HISTORY the activity is finished as soon as the user navigates away from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * Uses is_raiders 13 with the same clear-task and no-history flags as startWebPageNewTask.
     * onCreate also checks for 13.
     */
    public static void startWebPageRaiders13(Context context, String url, String title) {
        Intent intent = buildWebIntent(context, url, title, 13);
        if (intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }

    public static void startWebPageRaiders7(Context context, String url, String title) {
        Intent intent = buildWebIntent(context, url, title, 7);
        context.startActivity(intent);
    }

    /**
     * Uses is_raiders 7, like startWebPageRaiders7, and also marks app_come_from as true.
     */
    public static void startWebPageComeFrom(Context context, String url, String title) {
        Intent intent = buildWebIntent(context, url, title, 7);
        if (intent != null) {
            intent.putExtra("app_come_from", true);
            context.startActivity(intent);
        }
    }

    public static void startWebPageRaiders5(Context context, String url, String title) {
        Intent intent = buildWebIntent(context, url, title, 5);
        context.startActivity(intent);
    }

    /**
     * Returns null when ctx is null; otherwise the caller must start the returned Intent itself.
     * The share URL is also used as the page URL, and no title or is_raiders extra is set.
     */
    public static Intent buildWizardIntent(Context ctx, String wizardFrom, String resId,
            String shareUrl, String shareTitle, String subtype, boolean isComment, String posid) {
        Intent intent = null;
        if (ctx != null) {
            intent = new Intent(ctx, MarketAppWebActivity.class);
            intent.putExtra("app_web_url", shareUrl);
            intent.putExtra("share_title", shareTitle);
            intent.putExtra("subtype", subtype);
            intent.putExtra("wizard_from", wizardFrom);
            intent.putExtra("wizard_resid", resId);
            intent.putExtra("wizard_iscomment", isComment);
            intent.putExtra("wizard_posid", posid);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * Shared by the Raiders13, Raiders7, Raiders5 and ComeFrom launchers. It returns a new Intent
     * on every call.
     */
    private static Intent buildWebIntent(Context context, String url, String title, int raiders) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("is_raiders", raiders);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * wizard_posid is stored as an int here but as a String in buildWizardIntent and
     * startKnowledgeWeb, so the code reading it must use the getter that matches the launcher.
     */
    public static void startShareWeb(Context context, String url, String title, String description,
            String picUrl, String shareTitle, int posid, int cid, String stamp, String subtype,
            String wizardFrom, String resId, boolean isComment, String newsid, int swid, int et,
            String deeplink, int raidersCode, int displayComment) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("is_raiders", raidersCode);
        intent.putExtra("share_text", description);
        intent.putExtra("share_pic_url", picUrl);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("wizard_posid", posid);
        intent.putExtra("wizard_cid", cid);
        intent.putExtra("wizard_stamp", stamp);
        intent.putExtra("subtype", subtype);
        intent.putExtra("wizard_from", wizardFrom);
        intent.putExtra("wizard_resid", resId);
        intent.putExtra("wizard_iscomment", isComment);

        intent.putExtra("wizard_newsid", newsid);
        intent.putExtra("wizard_swid", swid);
        intent.putExtra("wizard_et", et);
        intent.putExtra("wizard_deeplink", deeplink);
        intent.putExtra("display_comment", displayComment);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Does nothing when ctx is null or shareUrl is empty. The visible title is always the
     * cm_knowledge string resource, while the caller's title goes to share_title.
     */
    public static void startKnowledgeWeb(Context ctx, String title, String shareUrl, String subtype,
            String wizardFrom, String resId, String posid) {
        if (ctx != null && !TextUtils.isEmpty(shareUrl)) {
            Intent intent = new Intent(ctx, MarketAppWebActivity.class);
            intent.putExtra("share_title", title);
            intent.putExtra("app_web_title", ctx.getString(R.string.cm_knowledge));
            intent.putExtra("is_raiders", 11);
            intent.putExtra("app_web_url", shareUrl);
            intent.putExtra("subtype", subtype);
            intent.putExtra("wizard_resid", resId);
            intent.putExtra("wizard_from", wizardFrom);
            intent.putExtra("wizard_posid", posid);
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
    }

    /**
     * Copies the download details of item into rcmd_* extras and fixes is_raiders at 8. item must
     * not be null.
     */
    public static void startRecommendWeb(Context context, AppItemExt item) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", item.webUrl);
        intent.putExtra("rcmd_gp_url", item.getGpUrl());
        intent.putExtra("rcmd_report_url", item.reportUrl);
        intent.putExtra("rcmd_pkg_name", item.getPkgName());
        intent.putExtra("rcmd_down_title", item.getAppTitle());
        intent.putExtra("rcmd_icon_url", item.getIcon());
        intent.putExtra("rcmd_action_type", item.actionType);
        intent.putExtra("is_raiders", 8);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when handleBack returns true. A false return keeps the page
        // open, and a null wrapper means back presses do nothing.
        if (mWebWrapper != null && mWebWrapper.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the page appear over the lock screen and dismiss a non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // The wrapper reads all the extras from the launching Intent. If it yields no root view,
        // the activity stays empty and no timer is started.
        mWebWrapper = new MarketWebViewWrapper(this, getIntent());
        if (mWebWrapper != null && mWebWrapper.getRootView() != null) {
            ViewGroup mainView = mWebWrapper.getRootView();
            setContentView(mainView);
            StatusBarTint.setStatusBarColorRes(this, mainView, R.color.main_bg_color);

            // Reading an extra fails when the intent carries data that cannot be unparceled
            try {
                getIntent().getStringExtra("SecurityCheck");
            } catch (Exception e) {
                // Clearing the flag also makes onNewIntent ignore any intent that arrives while
                // the activity finishes.
                mIsSecurityCheckOk = false;
                finish();
                return;
            }

            setEventsEnabled(false);
            // Timing begins only after the page view is set and the extras check has passed.
            mTimer = new ElapsedTimer();
            mTimer.start();

            int raiders = mWebWrapper.getRaidersType();
            if (raiders == 13) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTimer != null) {
            // Resumes timing that was stopped in onPause.
            mTimer.resume();
        }
        if (mWebWrapper != null) {
            // Lets the wrapper resume its web content together with the activity.
            mWebWrapper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            // Stops timing whenever the activity leaves the foreground.
            mTimer.stop();
        }
        if (mWebWrapper != null) {
            mWebWrapper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebWrapper != null) {
            // Called after super.onDestroy so the wrapper can release its web content last.
            mWebWrapper.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebWrapper != null) {
            // super is not called, so results go to the wrapper only.
            mWebWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After a failed check in onCreate, new intents are ignored entirely.
        if (mIsSecurityCheckOk) {
            try {
                // Applies the same readability check to the new intent. If it fails, the current
                // intent and page stay as they are.
                intent.getStringExtra("SecurityCheck");
            } catch (Exception e) {
                return;
            }

            // Replaces the stored intent so that later getIntent calls return the newest one.
            setIntent(intent);

            if (mWebWrapper != null) {
                mWebWrapper.onNewIntent(intent);
            }
        }
    }
}
