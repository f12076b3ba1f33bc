/*
 * A full-screen coin-reward dialog that has two modes: a success view with animated coin graphics,
 * or an error/login view with task shortcuts. The constructors set up the window and start an ad
 * fetch. onCreate inflates the layout, and initView binds every view field, which all the show*
 * and error methods need. One of showCoinsViews, showGetCoinsDetails, showCoinsCompleteDetails or
 * showErrorDetails then sets which layouts are visible; judgeErrorShowLayout picks the error
 * variant. Clicks report to the CoinDialogListener, and dismiss stops the rotation animator, the
 * close countdown and its pending start before closing.
 */
package com.cmcm.stimulate.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.common.ErrorDialogListener2;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.util.LogUtils;
import com.cmcm.stimulate.video.CoinDialogListener;
import com.telbenex.keyboard.RemoteConfig;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.ThreadUtil;
import com.telbenex.keyboard.utils.NumberFormatUtils;
import com.telbenex.keyboard.view.HighlightTextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TypeEarnCoinDialog2 extends CommonDialog implements View.OnClickListener {

    private static final String TAG = "TypeEarnCoinDialog2";

    public static final int FUNC_DIALOG = 1;

    /**
     * Read when the views are shown: showCoinsViews and the mOemActive branch of
     * showGetCoinsDetails use it to show or hide the double-coins button. Defaults to showing it.
     */
    private boolean mIsShowEarnDouble = true;
    /**
     * Chooses in showGetCoinsDetails whether the ad area, its bridge background and the double
     * button appear. When false, all three are hidden and the content card gets the standalone
     * background.
     */
    private boolean mOemActive = false;
    /**
     * Stays -1 when the single-argument constructor is used. It is passed to
     * InterstitialAdUtil.getPosid both for the ad fetch in initADData and for the interstitial
     * preload after the ad shows.
     */
    private int mDialogFrom = -1;
    /**
     * Section and key for the ad-config lookup in isXiaomiPopDownloadApkNoticeDialog; a value
     * equal to SHOW_XIAOMI_DIALOG turns the switch on.
     */
    public static final int SHOW_XIAOMI_DIALOG = 1;
    public static final String KEY_SHOW_XIAOMI_DIALOG = "pop_download_apk_notice_dialog";
    public static final String SECTION_XIAOMI_DIALOG = "20";
    /**
     * Compared against the SDK app key in isXiaomiPreInstalledChannel; a match with either one
     * counts.
     */
    private static final String MI_CHANNEL_CODE_1 = "100008";
    private static final String MI_CHANNEL_CODE_2 = "2010000010";

    /**
     * Set either by the return value of loadAd or by the first item of an asynchronous success
     * list. The null check in onAdFetchSuccess keeps a later callback from rendering a second ad
     * once one is held.
     */
    private NativeAd mAd;
    private ConstraintLayout mDialogTopLayout;
    private LinearLayout mContentLoadingLayout;

    private ConstraintLayout mAdLayout;
    private ImageView mAdBridgeBg;
    private ConstraintLayout mContentLayout;
    private LottieAnimationView mContentBigCoinsLottie;
    private ImageView mContentCoinsBigBg;
    private TextView mContentCoinsText;
    private LinearLayout mCoinsInfoLayout;
    private TextView mCoins;
    private HighlightTextView mContentMoreTask;
    private HighlightTextView mContentCoinsDouble;
    private ImageView mContentCloseImage;
    private TextView mContentCloseTimer;
    private ProgressBar mContentProgressBar;
    private RelativeLayout mErrorLayout;
    private ImageView mErrorClose;
    private TextView mErrorMsg;
    private RelativeLayout mErrorTask1Layout;
    private ImageView mErrorTask1Image;
    private TextView mErrorTask1Name;
    private TextView mErrorTask1Btn;
    private RelativeLayout mErrorTask2Layout;
    private ImageView mErrorTask2Image;
    private TextView mErrorTask2Name;
    private TextView mErrorTask2Btn;
    /**
     * Cleared at the end of onClick, so taps on the dialog's own buttons report at most once. The
     * exception is the double button tapped with no network: the early return skips the clearing.
     */
    private CoinDialogListener mCoinListener;
    /**
     * Invoked only after super.dismiss returns without throwing, then set to null, so it fires at
     * most once per registration.
     */
    private InternalCallback mInternalCallback;
    private Context mContext;

    private static final int TIME_DELAY = 0;
    /**
     * The countdown runs for WAIT_TIME (3000 ms) and ticks every TIME_INTERVAL (500 ms), so the
     * shown digit is refreshed twice per second.
     */
    private static final int TIME_INTERVAL = 500;
    private static final int WAIT_TIME = 3000;
    /**
     * Recomputed on each startStepAnimation call; it chooses between a static drawable and the
     * Lottie animation.
     */
    private AtomicBoolean mOsVersionLessThan16Flag;
    /**
     * Holds the endlessly repeating rotation on the coin background. It never ends by itself, so
     * dismiss must cancel it.
     */
    private Animator mGiftBoxLightFlow;
    /**
     * Stored by showErrorDetails and read in onClick, where true sends the more-task button to the
     * login screen instead of the listener.
     */
    private boolean isGotoLogin;

    /**
     * Results of judgeErrorShowLayout. The first word follows hasError (DOUBLE when true, HAPLOID
     * when false), and LOGINED/NOT_LOGIN follows whether isGotoLogin is false or true.
     */
    private static final byte FLAG_DOUBLE_LOGINED = 1;
    private static final byte FLAG_DOUBLE_NOT_LOGIN = 2;
    private static final byte FLAG_HAPLOID_NOT_LOGIN = 3;
    private static final byte FLAG_HAPLOID_LOGINED = 4;

    /**
     * Separate from CoinDialogListener: it is told only after the dialog has actually been
     * dismissed.
     */
    public interface InternalCallback {
        void onDismiss();
    }

    /**
     * Locks closing for WAIT_TIME after the coin result is shown; showGetCoinsDetails makes the
     * dialog non-cancelable first.
     */
    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining time up to whole seconds: 2500 ms gives 2+1=3, 1500 gives 2,
            // and 500 gives 1, so the label counts down 3, 2, 1.
            int seconds = (int) (millisUntilFinished / 1000) + 1;
            String time = String.valueOf(seconds);
            mContentCloseTimer.setText(time);
        }

        @Override
        public void onFinish() {
            mCloseCountDownTimer.cancel();

            // Swaps the countdown digit for the close image and makes the dialog cancelable again,
            // undoing the lock set in showGetCoinsDetails.
            mContentCloseTimer.setVisibility(View.GONE);
            mContentCloseImage.setVisibility(View.VISIBLE);
            setCancelable(true);
            TypeEarnCoinDialog2.this.setCancelable(true);
        }
    };

    /**
     * Posted by showGetCoinsDetails to start the countdown, and removed again in dismiss so the
     * timer cannot start after the dialog has closed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCloseCountDownTimer.start();
        }
    };

    public TypeEarnCoinDialog2(Context context) {
        // No window token and mDialogFrom left at -1; the ad fetch starts straight away in the
        // constructor, before onCreate.
        super(context, null);
        initWindow(context, null);
        initADData();
    }

    public TypeEarnCoinDialog2(Context context, IBinder token, int dialogFrom) {
        // A non-null token attaches this dialog to another window; see initWindow.
        super(context, token);
        mDialogFrom = dialogFrom;
        initWindow(context, token);
        initADData();
    }

    public TypeEarnCoinDialog2(Context context, int dialogFrom) {
        this(context, null, dialogFrom);
    }

    /**
     * Centres the window, sets its background and, when a token is given, makes it non-focusable.
     * Without a window it returns before any of this, including setCanceledOnTouchOutside.
     */
    public void initWindow(Context context, IBinder token) {
        mContext = context;
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The dim flag is set, but updateDialogBg sets dimAmount to 0, so the shading comes from
        // the window's colour drawable rather than the system dim.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(lp);

        window.setAttributes(lp);

        // The params are applied a second time because lp.token is changed after the first
        // setAttributes.
        if (token != null) {
            lp.token = token;
            window.setAttributes(lp);

            // NOT_FOCUSABLE leaves key focus with the window that owns the token.
            // ALT_FOCUSABLE_IM, combined with it, flips how this window is placed relative to the
            // input method.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Touches outside the content do not cancel; closing goes through the buttons or the
        // cancelable state.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void updateDialogBg(WindowManager.LayoutParams lp) {
        lp.dimAmount = 0.0f;
        final Window window = getWindow();
        if(window!=null){
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c8000000")));
        }
    }

    @Override
    public int getDesiredHeight() {
        // Both dimensions match the parent, so the shaded background covers the screen and the
        // layout centres the content itself.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate() {
        // Checked before inflating, so in landscape the dialog dismisses itself and never lays out
        // the portrait card.
        checkOrientation();

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_type_earn_coin2, null);
        setContentView(contentView);

        initView();
    }

    @Override
    public void show() {
        super.show();
        // Checked again after showing because orientation may have changed since onCreate; a
        // landscape show is dismissed at once.
        checkOrientation();
    }

    public void checkOrientation() {
        Configuration configuration = getContext().getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    /**
     * Binds every view field. All later show*, error and click methods dereference these fields,
     * so they must run after this or they throw NullPointerException.
     */
    public void initView() {
        mContext = getContext();

        mContentBigCoinsLottie = (LottieAnimationView) findViewById(R.id.content_big_coins_lottie);
        mContentCoinsBigBg = (ImageView) findViewById(R.id.content_big_coins_bg);

        mContentMoreTask = (HighlightTextView) findViewById(R.id.content_more);
        // The more-task, double and close views start out routed to onClick. showErrorDetails may
        // later replace these listeners with task-specific ones.
        mContentMoreTask.setOnClickListener(this);
        mContentCoinsDouble = (HighlightTextView) findViewById(R.id.content_double);
        mContentCoinsDouble.setOnClickListener(this);

        mCoins = (TextView) findViewById(R.id.type_cmb_count);
        mContentProgressBar = (ProgressBar) findViewById(R.id.content_loading_progress_bar);

        mCoinsInfoLayout = (LinearLayout) findViewById(R.id.content_coins_info_layout);
        mContentLoadingLayout = (LinearLayout) findViewById(R.id.content_loading_layout);

        mDialogTopLayout = (ConstraintLayout) findViewById(R.id.dialog_top_layout);

        mAdLayout = (ConstraintLayout) findViewById(R.id.ad_layout);
        mAdBridgeBg = (ImageView) findViewById(R.id.ad_bridge_bg);

        mContentLayout = (ConstraintLayout) findViewById(R.id.content_layout);
        mContentCoinsText = (TextView) findViewById(R.id.content_text);
        mContentCloseImage = (ImageView) findViewById(R.id.content_close_image);
        mContentCloseImage.setOnClickListener(this);
        mContentCloseTimer = (TextView) findViewById(R.id.content_close_timer);

        mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        mErrorClose = (ImageView) findViewById(R.id.error_close);
        mErrorMsg = (TextView) findViewById(R.id.error_msg);
        mErrorTask1Layout = (RelativeLayout) findViewById(R.id.error_task1_layout);
        mErrorTask1Image = (ImageView) findViewById(R.id.error_task1_image);
        mErrorTask1Name = (TextView) findViewById(R.id.error_task1_name);
        mErrorTask1Btn = (TextView) findViewById(R.id.error_task1_btn);
        mErrorTask2Layout = (RelativeLayout) findViewById(R.id.error_task2_layout);
        mErrorTask2Image = (ImageView) findViewById(R.id.error_task2_image);
        mErrorTask2Name = (TextView) findViewById(R.id.error_task2_name);
        mErrorTask2Btn = (TextView) findViewById(R.id.error_task2_btn);
    }

    /**
     * Takes effect only for views shown after the call, because showCoinsViews and
     * showGetCoinsDetails read the flag at that moment.
     */
    public void setShowEarnDouble(boolean showEarnDouble) {
        mIsShowEarnDouble = showEarnDouble;
    }

    public void setOemAvtive(boolean isOem) {
        mOemActive = isOem;
    }

    /**
     * Requests an ad for the placement derived from mDialogFrom. An ad returned directly by loadAd
     * is shown here, and one delivered later through onAdFetchSuccess is shown from the callback.
     */
    private void initADData() {
        String posId = InterstitialAdUtil.getPosid(mDialogFrom);
        LogUtils.i(TAG, "initADData posId=\t" + posId);
        mAd = AdServiceLocator.getSdk().loadAd(posId, new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> list) {
                if (mAd == null) {
                    // Only the first ad in the list is used, and an empty or null list is ignored.
                    if (list != null && list.size() > 0) {
                        mAd = list.get(0);
                        showAd(mAd);
                    }
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode errorCode) {
                if (errorCode != null) {
                    LogUtils.e(TAG, "onAdFetchFail errCode=\t" + errorCode.getCode());
                }
                // Failure is passed on to the shared interstitial helper's fail listener, if one
                // is registered, so other code can react. The dialog itself stays as it is.
                if (InterstitialAdHelper.getInstance().getAdFailListener() != null) {
                    InterstitialAdHelper.getInstance().getAdFailListener().failAd();
                }
            }
        }, false);

        if (mAd != null) {
            showAd(mAd);
        }
    }

    private void showAd(final NativeAd ad) {
        // Rendering is posted through ThreadUtil rather than run inline, so it also works when
        // called from the fetch callback.
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {

                AdUiEngine engine = new AdUiEngine();
                // Uses UI version 2 when the remote large-card light switch is on, otherwise 1;
                // the ad is drawn as a big card into mAdLayout.
                int adVersion = RemoteConfig.isLargeCardLightEnabled() ? 2 : 1;
                engine.exec(new AdUiTask.Builder()
                        .context(getContext())
                        .ad(ad)
                        .container(mAdLayout)
                        .from("earn_coin").uiType(IAdUiTask.AdUiType.BIGCARD)
                        .showStrategy(IAdUiTask.AdUiShowStrategy.RATIO)
                        .uiVersion(adVersion)
                        .callback(new IAdUiTask.AdCallback() {
                            @Override
                            public void onAdClick(String posId, NativeAd ad) {
                                if (mCoinListener != null) {
                                    mCoinListener.onAdClick();
                                }

                                // After reporting the click, the dialog closes only on Wi-Fi and
                                // when isXiaomiChannel is false; otherwise it stays open.
                                if (NetworkUtils.isWifiConnecting(getContext()) && !isXiaomiChannel()) {
                                    dismiss();
                                }
                            }

                            @Override
                            public void onAdShow(String posId, NativeAd ad, AdView2 view) {
                                // Once the big-card ad is visible, an interstitial is requested
                                // for the same placement id through the SDK's showAd.
                                String posid = InterstitialAdUtil.getPosid(mDialogFrom);
                                preLoadInstertitialAd(posid);
                            }
                        }).build());
            }
        });
    }

    private void preLoadInstertitialAd(String posId) {
        // Skips the request when no SDK instance is available.
        if (AdServiceLocator.getSdk() != null) {
            AdServiceLocator.getSdk().showAd(posId, null);
        }
    }

    /**
     * Maps operator events: type 1 dismisses, and type 0 behaves like an ad click, with the same
     * Wi-Fi and channel rule. Other types do nothing.
     */
    private AdOperatorListener getListener() {
        return new AdOperatorListener() {
            @Override
            public void onAdOperator(int type, View view, NativeAd ad) {
                if (type == 1) {
                    dismiss();
                } else if (type == 0) {
                    if (mCoinListener != null) {
                        mCoinListener.onAdClick();
                    }

                    if (NetworkUtils.isWifiConnecting(getContext()) && !isXiaomiChannel()) {
                        dismiss();
                    }
                }
            }
        };
    }

    /**
     * True only when the app key matches one of the two channel codes and the config switch is on;
     * both checks query the SDK each time.
     */
    public boolean isXiaomiChannel() {
        boolean isXiaomiMiui9 = isXiaomiPreInstalledChannel();
        return isXiaomiMiui9 && isXiaomiPopDownloadApkNoticeDialog();
    }

    public static boolean isXiaomiPreInstalledChannel() {
        // A null AppInfo returns false instead of comparing keys.
        AppInfo base = AdServiceLocator.getSdk().getAppInfo();

        return base != null && (MI_CHANNEL_CODE_1.equals(base.getAppKey())
            || MI_CHANNEL_CODE_2.equals(base.getAppKey()));
    }

    /**
     * 小米渠道是否弹出“下载更新”弹窗的开关 pop_download_apk_notice_dialog，值为1时返回true
     */
    private static boolean isXiaomiPopDownloadApkNoticeDialog() {
        // Config value read from section SECTION_XIAOMI_DIALOG, key KEY_SHOW_XIAOMI_DIALOG; only a
        // result equal to 1 counts.
        int res = AdServiceLocator.getSdk().getAdConfig().getInt(1, SECTION_XIAOMI_DIALOG, KEY_SHOW_XIAOMI_DIALOG, 1);
        return SHOW_XIAOMI_DIALOG == res;
    }

    /**
     * Turns the success card into a "not received" message. It hides the coin graphics, the double
     * button and the coin-info row, and moves the text to 15/36/15 dp margins because the graphics
     * above it are gone.
     */
    public void showCoinsCompleteDetails() {
        mContentBigCoinsLottie.setVisibility(View.GONE);
        mContentCoinsBigBg.setVisibility(View.GONE);

        mContentCoinsDouble.setVisibility(View.GONE);
        mContentCoinsText.setText(R.string.type_earncoin_not_received_text);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContentCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15.0f), DisplayUtils.dpToPx(36.0f), DisplayUtils.dpToPx(15.0f), 0);
        mContentCoinsText.setLayoutParams(params);

        mCoinsInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Stores isGotoLogin for onClick, then asks judgeErrorShowLayout to pick a variant. That call
     * also switches the content, error and ad layouts as a side effect, and each case then fills
     * text and sets the click handlers for that variant.
     */
    public void showErrorDetails(String errorMsg, boolean hasError,
    boolean isGotoLogin, List<TypeEarnCoinDialogTaskBean.Task> tasks,
    ErrorDialogListener2 listener2) {

        this.isGotoLogin = isGotoLogin;

        byte result = judgeErrorShowLayout(hasError, isGotoLogin);
        switch (result) {
            // Both login variants show the login prompt and login button text. With gotoLogin
            // true, setNormalListener keeps onClick on the more button, which then opens
            // LoginActivity, and replaces only the close handler.
            case FLAG_HAPLOID_NOT_LOGIN:
            case FLAG_DOUBLE_NOT_LOGIN:
                mContentCoinsText.setText(R.string.get_more_coin_after_login);
                mContentMoreTask.setText(R.string.type_earncoin_goto_login);
                visibilityOldErrorLayout();
                setNormalListener(listener2, tasks, this.isGotoLogin);

                mCoinsInfoLayout.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContentCoinsText.getLayoutParams();
                params.setMargins(DisplayUtils.dpToPx(17.0f), DisplayUtils.dpToPx(36.0f), DisplayUtils.dpToPx(17.0f), 0);
                mContentCoinsText.setLayoutParams(params);
                break;
            // Error with no login needed: the separate error layout lists up to two tasks, and its
            // rows and close button get one-shot handlers.
            case FLAG_DOUBLE_LOGINED:
                mErrorMsg.setText(errorMsg);
                showMultiTask(tasks);
                mContentBigCoinsLottie.setVisibility(View.GONE);
                mContentCoinsBigBg.setVisibility(View.GONE);
                setErrorListener(listener2,tasks);
                break;
            // No error and no login: errorMsg goes into the content text, and both buttons are set
            // back to onClick, replacing any handlers set earlier by this method.
            case FLAG_HAPLOID_LOGINED:
                mContentCoinsText.setText(errorMsg);
                visibilityOldErrorLayout();
                mContentMoreTask.setOnClickListener(this);
                mContentCloseImage.setOnClickListener(this);

                mCoinsInfoLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void setNormalListener(final ErrorDialogListener2 listener,
    final List<TypeEarnCoinDialogTaskBean.Task> tasks, final boolean gotoLogin) {
        // Without login, the more button runs the first task instead, so tasks must hold at least
        // one item. The clickable flag works as a one-shot guard: the first tap reports and clears
        // it, later taps only dismiss.
        if (!gotoLogin) {
            mContentMoreTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContentMoreTask.isClickable()) {
                        TypeEarnCoinDialogTaskBean.Task task = tasks.get(0);
                        listener.onTaskClick(task);
                        mContentMoreTask.setClickable(false);
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
        // onCloseClick is reported only while the dialog is showing and only once, because the
        // flag is cleared. Dismissing happens on every tap that finds the dialog showing.
        mContentCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContentCloseImage.isClickable()) {
                    if (isShowing()) {
                        listener.onCloseClick();
                        mContentCloseImage.setClickable(false);
                    }
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Row one reads tasks.get(0) and row two reads tasks.get(1), matching the rows showMultiTask
     * made visible. Each row and the close button report once, then dismiss.
     */
    private void setErrorListener(final ErrorDialogListener2 listener,
    final List<TypeEarnCoinDialogTaskBean.Task> tasks) {
        mErrorTask1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorTask1Layout.isClickable()) {
                    TypeEarnCoinDialogTaskBean.Task task = tasks.get(0);
                    listener.onTaskClick(task);
                    mErrorTask1Layout.setClickable(false);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mErrorTask2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorTask2Layout.isClickable()) {
                    TypeEarnCoinDialogTaskBean.Task task = tasks.get(1);
                    listener.onTaskClick(task);
                    mErrorTask2Layout.setClickable(false);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        mErrorClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorClose.isClickable()) {
                    if (isShowing()) {
                        listener.onCloseClick();
                        mErrorClose.setClickable(false);
                    }
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    private void showMultiTask(List<TypeEarnCoinDialogTaskBean.Task> list) {
        TypeEarnCoinDialogTaskBean.Task task;
        String id;
        String title;
        String imgUrl;
        String btn;
        // Walks the whole list, but only indices 0 and 1 have a row, so any further tasks are
        // ignored. A list of one leaves the second row in its layout default.
        for (int m = 0; m < list.size(); m++) {
            task = list.get(m);
            id = task.id;
            title = task.title;
            imgUrl = task.icon;
            btn = task.button_title;
            switch (m) {
                case 0:
                    mErrorTask1Layout.setVisibility(View.VISIBLE);
                    mErrorTask1Name.setText(title);
                    mErrorTask1Btn.setText(btn);
                    // Only the first row checks the id; the id "-1" uses the bundled earn icon
                    // instead of loading task.icon, and a null id would throw here.
                    if (id.equals("-1")) {
                        mErrorTask1Image.setImageResource(R.drawable.icon_task_earn);
                    } else {
                        ImageLoaderManager manager = ImageLoaderManager.getInstance();
                        // Loads the icon remotely, with the same placeholder shape shown while
                        // loading and on failure.
                        manager.requestImage(imgUrl,
                                                ImageLoader.getImageListener(mErrorTask1Image,
                                                        R.drawable.shape_err_imgtask_bg_dlg,
                                                        R.drawable.shape_err_imgtask_bg_dlg));
                    }
                    break;
                case 1:
                    mErrorTask2Layout.setVisibility(View.VISIBLE);
                    mErrorTask2Name.setText(title);
                    mErrorTask2Btn.setText(btn);

                    ImageLoaderManager manager = ImageLoaderManager.getInstance();
                    manager.requestImage(imgUrl,
                                            ImageLoader.getImageListener(mErrorTask2Image,
                                                    R.drawable.shape_err_imgtask_bg_dlg,
                                                    R.drawable.shape_err_imgtask_bg_dlg));
                    break;
            }
        }
    }

    /**
     * Picks the layout variant from the two flags. For example, hasError=true and
     * isGotoLogin=false hides the content layout, which shows the error layout, hides the ad and
     * returns FLAG_DOUBLE_LOGINED. Only the no-error, no-login case keeps the ad visible.
     */
    private byte judgeErrorShowLayout(boolean hasError, boolean isGotoLogin) {
        byte result;
        if (hasError && !isGotoLogin) {
            visibilityTopLayout(View.GONE);
            visibilityAdLayout(View.GONE);
            result = FLAG_DOUBLE_LOGINED;
        } else if (hasError) {
            visibilityTopLayout(View.VISIBLE);
            visibilityAdLayout(View.GONE);
            result = FLAG_DOUBLE_NOT_LOGIN;
        } else if (isGotoLogin) {
            visibilityTopLayout(View.VISIBLE);
            visibilityAdLayout(View.GONE);
            result = FLAG_HAPLOID_NOT_LOGIN;
        } else {
            visibilityTopLayout(View.VISIBLE);
            visibilityAdLayout(View.VISIBLE);
            result = FLAG_HAPLOID_LOGINED;
        }
        return result;
    }

    private void visibilityTopLayout(int visibility) {
        mContentLayout.setVisibility(visibility);
        // The error layout is always the opposite of the content layout, so exactly one of them is
        // visible after each call.
        mErrorLayout.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void visibilityAdLayout(int visibility) {
        mAdBridgeBg.setVisibility(visibility);
        mAdLayout.setVisibility(visibility);

        // With the ad visible, both cards use the top-piece background that joins the ad below;
        // without it they use the standalone background.
        mErrorLayout.setBackgroundResource(visibility == View.VISIBLE ? R.drawable.type_earn_dialog_top_bg : R.drawable.type_earn_dialog_bg2);
        mContentLayout.setBackgroundResource(visibility == View.VISIBLE ? R.drawable.type_earn_dialog_top_bg : R.drawable.type_earn_dialog_bg2);
    }

    /**
     * Puts the content card into plain-message mode: close is available at once with no countdown,
     * and the loading views, coin graphics and double button are hidden.
     */
    private void visibilityOldErrorLayout() {
        mContentCloseTimer.setVisibility(View.GONE);
        mContentCloseImage.setVisibility(View.VISIBLE);

        mContentLoadingLayout.setVisibility(View.GONE);
        mContentBigCoinsLottie.setVisibility(View.GONE);
        mContentCoinsBigBg.setVisibility(View.GONE);
        mContentCoinsText.setVisibility(View.VISIBLE);
        mContentCoinsDouble.setVisibility(View.GONE);
    }

    /**
     * Shows the earned result and locks closing. The timer label starts at "3", the close image is
     * hidden and cancel is disabled until the countdown's onFinish.
     */
    public void showGetCoinsDetails(int trueTodayCoins, int step, int doubleTime) {
        mContentCloseTimer.setVisibility(View.VISIBLE);
        mContentCloseTimer.setText("3");
        mContentCloseImage.setVisibility(View.GONE);

        setCancelable(false);

        // The total from the network, formatted with thousands separators, replaces the "%s"
        // placeholder in the string resource.
        String receivedText = mContext.getString(R.string.type_earncoin_received_text).replace("%s", NumberFormatUtils.addThousandsSeparator(String.valueOf(trueTodayCoins)));
        mContentCoinsText.setText(receivedText);
        ConstraintLayout.LayoutParams coinsTextParams = (ConstraintLayout.LayoutParams) mContentCoinsText.getLayoutParams();
        coinsTextParams.setMargins(DisplayUtils.dpToPx(15.0f), DisplayUtils.dpToPx(54.67f), DisplayUtils.dpToPx(15.0f), 0);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(NumberFormatUtils.addThousandsSeparator(String.valueOf(step)));
        // With doubleTime at 0 or below, the line shows only the step count. Otherwise a " = " and
        // the formatter's yuan text in a coloured span are appended, unless the formatter returns
        // null.
        if (doubleTime > 0) {
            String stepToRmbString = NumberFormatUtils.formatYuanRatio(step, true, doubleTime);
            if (stepToRmbString != null) {
                builder.append(" = ");
                SpannableString redRmb = new SpannableString(stepToRmbString);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FCED56"));
                redRmb.setSpan(foregroundColorSpan, 0, redRmb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(redRmb);
            }
        }
        mCoins.setText(builder);

        mContentBigCoinsLottie.setVisibility(View.VISIBLE);
        mContentCoinsBigBg.setVisibility(View.VISIBLE);

        // mOemActive decides whether the ad area and double button appear. This also sets the
        // matching card background, as visibilityAdLayout does.
        if (mOemActive) {
            mContentCoinsDouble.setVisibility(mIsShowEarnDouble ? View.VISIBLE : View.GONE);
            mAdLayout.setVisibility(View.VISIBLE);
            mAdBridgeBg.setVisibility(View.VISIBLE);
            mContentLayout.setBackgroundResource(R.drawable.type_earn_dialog_top_bg);
        } else {
            mContentCoinsDouble.setVisibility(View.GONE);
            mAdLayout.setVisibility(View.GONE);
            mAdBridgeBg.setVisibility(View.GONE);
            mContentLayout.setBackgroundResource(R.drawable.type_earn_dialog_bg2);
        }

        startStepAnimation();

        // Starts the countdown through the posted mRunnable so that dismiss can remove it if it
        // has not run yet.
        ThreadUtil.postDelayed(0, mRunnable, 0);
    }

    public void disableMoreTask() {
        mContentMoreTask.setVisibility(View.GONE);
    }

    /**
     * The loading state uses INVISIBLE for the buttons and text, so they keep their space and the
     * card does not jump when the result replaces the progress bar.
     */
    public void showCoinsViews(boolean detectStep) {
        if (detectStep) {
            mContentProgressBar.setVisibility(View.VISIBLE);
            mContentLoadingLayout.setVisibility(View.VISIBLE);
            mContentMoreTask.setVisibility(View.INVISIBLE);
            mContentCoinsDouble.setVisibility(mIsShowEarnDouble ? View.INVISIBLE : View.GONE);
            mContentCoinsDouble.setVisibility(View.INVISIBLE);
            mContentCoinsText.setVisibility(View.INVISIBLE);
            mCoinsInfoLayout.setVisibility(View.GONE);
        } else {
            mContentProgressBar.setVisibility(View.INVISIBLE);
            mContentLoadingLayout.setVisibility(View.INVISIBLE);
            mContentMoreTask.setVisibility(View.VISIBLE);
            mContentCoinsDouble.setVisibility(mIsShowEarnDouble ? View.VISIBLE : View.GONE);
            mContentCoinsText.setVisibility(View.VISIBLE);
            mCoinsInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    public void startStepAnimation() {
        // Below API 16 the Lottie animation is not used: a static gift-box drawable sized 112x108
        // dp is shown, and the background effect runs with a fixed 1000 ms duration.
        mOsVersionLessThan16Flag = new AtomicBoolean(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
        if (mOsVersionLessThan16Flag.get()) {
            Drawable gitBoxDrawable = ContextCompat.getDrawable(mContext, R.drawable.earn_coin_news_detail);
            mContentBigCoinsLottie.setImageDrawable(gitBoxDrawable);
            ViewGroup.LayoutParams params = mContentBigCoinsLottie.getLayoutParams();
            params.width = DisplayUtils.dpToPx(112.0f);
            params.height = DisplayUtils.dpToPx(108.0f);
            mContentBigCoinsLottie.setLayoutParams(params);

            startAlphaAndRotationAnimationForTarget(1000, mContentCoinsBigBg);
        } else {
            // Lottie loads the JSON and its images from assets. The background effect starts when
            // the Lottie animation starts and takes its duration from it.
            mContentBigCoinsLottie.setAnimation("win_coin_lottie.json");
            mContentBigCoinsLottie.setImageAssetsFolder("images/");
            mContentBigCoinsLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startAlphaAndRotationAnimationForTarget(animation.getDuration(), mContentCoinsBigBg);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            mContentBigCoinsLottie.playAnimation();
        }
    }

    /**
     * Fades the target in over a fifth of the given duration (1000 ms gives a 200 ms fade) and
     * then rotates it linearly, 360 degrees every 3500 ms, without end.
     */
    private void startAlphaAndRotationAnimationForTarget(long animationDuration, View target) {

        ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        in.setDuration(animationDuration / 5);
        in.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("rotation", 0, 360f));
        rotationAnimator.setDuration(3500);
        if (target == mContentCoinsBigBg) {
            // Keeps the rotation only for the coin background, so dismiss can cancel it.
            mGiftBoxLightFlow = rotationAnimator;
        }
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially();
        // The rotation is ordered after the fade, so the background fades in before it starts
        // turning.
        animatorSet.play(rotationAnimator).after(in);
        animatorSet.setTarget(target);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    /**
     * Teardown runs first: the rotation, the countdown and the pending countdown start are
     * cancelled, and the listener's onDismiss fires on every call while a listener is set. Any
     * exception from super.dismiss is swallowed, and the internal callback is skipped in that
     * case.
     */
    @Override
    public void dismiss() {
        if (mGiftBoxLightFlow != null) {
            mGiftBoxLightFlow.cancel();
        }

        if (mCloseCountDownTimer != null) {
            mCloseCountDownTimer.cancel();
        }

        if (mCoinListener != null) {
            mCoinListener.onDismiss();
        }

        ThreadUtil.removeCallbacks(0, mRunnable);

        try {
            super.dismiss();
            if (mInternalCallback != null) {
                mInternalCallback.onDismiss();
                mInternalCallback = null;
            }
        } catch (Exception ignored) {
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch reports to the listener before dismissing. The listener is cleared
        // afterwards so it cannot report again from this dialog.
        if (v == mContentCloseImage) {
            if (mCoinListener != null) {
                mCoinListener.onClickCloseBtn();
            }
            dismiss();
        } else if (v == mContentMoreTask) {
            if (isGotoLogin) {
                // In login mode the more button opens the login screen instead of reporting
                // onClickMoreTaskBtn.
                LoginActivity.startLogin(getContext(), "5");
            } else {
                if (mCoinListener != null) {
                    mCoinListener.onClickMoreTaskBtn();
                }
            }
            dismiss();
        } else if (v == mContentCoinsDouble) {
            if (mCoinListener != null) {
                mCoinListener.onClickDoubleBtn();
            }
            dismiss();
            // The network check runs after dismiss, so the toast uses the SDK's application
            // context rather than the closing dialog.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(AdServiceLocator.getSdk().getAppInfo().getContext(), R.string.network_error_wait_retry, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        mCoinListener = null;
    }


    public void setCoinDialogListener(CoinDialogListener listener) {
        mCoinListener = listener;
    }

    public void setInternalListener(InternalCallback callback) {
        mInternalCallback = callback;
    }
}
