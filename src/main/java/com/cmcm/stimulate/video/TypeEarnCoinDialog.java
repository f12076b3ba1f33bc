/*
 * Shows a full-screen coin-reward dialog with a close countdown, optional "double" and "more
 * tasks" buttons, and a native ad placed in an embedded container. Each constructor sets up the
 * window and starts the ad load. onCreate inflates the layout and binds the views in initView, and
 * the show* methods depend on those bound views. Callers then switch the dialog into one state
 * with showCoinsViews, showGetCoinsDetails, showGetDoubleCoinsDetails, showErrorDetails or the
 * other show* methods. Button clicks go through onClick to a CoinDialogListener, and dismiss stops
 * the glow animation, the countdown and the posted timer start before it notifies the listeners.
 */
package com.cmcm.stimulate.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.stimulate.dialog.CommonDialog;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.telbenex.keyboard.commonutils.DisplayUtils;
import com.telbenex.keyboard.commonutils.ThreadUtil;
import com.telbenex.keyboard.utils.NumberFormatUtils;
import com.telbenex.keyboard.view.HighlightTextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The dialog is its own click listener, so the close, more-tasks and double buttons all reach
 * onClick(View) unless showErrorDetails installs other handlers.
 */
public class TypeEarnCoinDialog extends CommonDialog implements View.OnClickListener {

    public static final int FUNC_DIALOG = 1;
    /**
     * Tick period of the close countdown in milliseconds, so the displayed digit is recomputed
     * twice per second.
     */
    private static final int TIME_INTERVAL = 500;
    /**
     * Delay used when posting mRunnable; at zero the countdown starts on the next run of the
     * posted queue.
     */
    private static final int TIME_DELAY = 0;
    /**
     * Both flags are written only by showErrorDetails; isGotoLogin is read in onClick to choose
     * between opening login and the more-tasks callback.
     */
    boolean isDoubleCoins;
    boolean isGotoLogin;
    /**
     * Controls the double button in showCoinsViews, and in showGetCoinsDetails when mOemActive is
     * true; it starts as true.
     */
    private boolean mIsShowEarnDouble = true;
    private InternalCallback mInternalCallback;
    private static final String TAG = "TypeEarnCoinDialog";
    private static final int QUSHURU_FROM =110;
    /**
     * Total length of the close countdown in milliseconds; together with TIME_INTERVAL it gives
     * ticks every 500 ms over 3 seconds.
     */
    private static final int WAIT_TIME = 3000;
    private static final int AD_TITLE_COLOR = 0xFF8792A5;
    private CoinDialogListener mCoinListener;
    private ImageView mEarnCoinsLight;
    private TextView mCoinsText;
    private HighlightTextView mEarnMore;
    private HighlightTextView mEarnDouble;
    private TextView mCoins;
    private ProgressBar mProgressBar;
    private View mClose;
    private TextView mCloseTimer;
    private View line;
    private ConstraintLayout mAdDetail;
    private ScrollView scrollView;
    /**
     * Decides in showGetCoinsDetails whether the double button, the ad container and the divider
     * line are shown at all.
     */
    private boolean mOemActive = false;
    private LottieAnimationView mEarnCoinLottieView;

    private LinearLayout mCoinsContainer;
    private LinearLayout mProgressBarContainer;
    private NativeAd mAd;

    private AtomicBoolean mOsVersionLessThan16Flag;
    /**
     * Holds the endlessly repeating rotation of the glow image so that dismiss can cancel it;
     * otherwise it would keep running.
     */
    private Animator mGiftBoxLightFlow;
    private Context mContext;
    /**
     * Selects the ad position id through InterstitialAdUtil.getPosid; it stays -1 unless a
     * constructor or setmDialogFrom sets it.
     */
    private int mDialogFrom = -1;
    /**
     * Countdown that reveals the close button; onTick rounds up, so 2500 ms left gives 2+1 = "3",
     * 1200 ms gives "2" and 400 ms gives "1".
     */
    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {
        public void onTick(long millisUntilFinished) {
            String timerText = String.valueOf((int) (millisUntilFinished / 1000) + 1);
            mCloseTimer.setText(timerText);

        }

        // Hides the digit, shows the close button and makes the dialog cancelable again, which
        // reverses the setCancelable(false) in showGetCoinsDetails.
        public void onFinish() {
            mCloseCountDownTimer.cancel();
            mCloseTimer.setVisibility(View.GONE);
            mClose.setVisibility(View.VISIBLE);
            TypeEarnCoinDialog.this.setCancelable(true);
            TypeEarnCoinDialog.this.setCancelable(true);
        }
    };
    /**
     * Starts the countdown from a posted task; dismiss removes this runnable so a start that has
     * not run yet cannot fire after the dialog closes.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCloseCountDownTimer.start();
        }
    };
    /**
     * Config section and key read by isXiaomiPopDownloadApkNoticeDialog; only a stored value equal
     * to SHOW_XIAOMI_DIALOG turns the check on.
     */
    public static final String KEY_SHOW_XIAOMI_DIALOG = "pop_download_apk_notice_dialog";

    public static final String SECTION_XIAOMI_DIALOG = "20";
    public static final int SHOW_XIAOMI_DIALOG = 1;
    // 小米打包渠道标记1
    private static final String MI_CHANNEL_CODE_1 = "100008";
    // 小米打包渠道标记2
    private static final String MI_CHANNEL_CODE_2 = "2010000010";

    /**
     * Every constructor runs initWindow before initADData, so the window is configured before an
     * ad can be rendered into it.
     */
    public TypeEarnCoinDialog(Context context) {
        super(context,null);
        initWindow(context,null);
        initADData();

    }

    public TypeEarnCoinDialog(Context context, IBinder token) {
        super(context, token);
        initWindow(context,token);
        initADData();
    }

    /**
     * mDialogFrom is assigned before initADData because the ad load reads it to pick the position
     * id; the one- and two-argument constructors load with -1.
     */
    public TypeEarnCoinDialog(Context context, IBinder token, int dialogFrom) {
        super(context, token);
        mDialogFrom = dialogFrom;
        initWindow(context,token);
        initADData();
    }

    /**
     * Passes a null token, so initWindow adds none of the token-specific window flags.
     */
    public TypeEarnCoinDialog(Context context, int dialogFrom) {
        this(context, null, dialogFrom);
    }

    /**
     * Centers and dims the window and applies the background. When a token is supplied, the window
     * is attached to it and made non-focusable, with the input-method flag also set.
     */
    public void initWindow(Context context,IBinder token) {
        this.mContext = context;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(params);
        // The attributes are applied once here and again inside the token branch, because
        // params.token is only assigned after this first call.
        getWindow().setAttributes(params);
        if(token !=null){
            params.token =token ;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // A tap outside the dialog does not close it; only the buttons, dismiss, or a back press
        // while the dialog is cancelable can close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void updateDialogBg(WindowManager.LayoutParams params) {
        // A dim amount of zero means FLAG_DIM_BEHIND adds no darkening of its own; the background
        // drawable below supplies the shade across the full-screen window.
        params.dimAmount = 0f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c8000000")));

    }

    /**
     * Width and height are both MATCH_PARENT, so the colored background covers the whole screen.
     */
    @Override
    public int getDesiredHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * The orientation is checked before inflating, so a dialog created in landscape dismisses
     * itself at once.
     */
    @Override
    protected void onCreate() {
        checkOrientation();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.activity_type_earn_coin, null));
        initView();
    }

    /**
     * The check runs again after super.show(), which dismisses the dialog right after it appears
     * if the device is in landscape.
     */
    @Override
    public void show() {
        super.show();
        checkOrientation();
    }

    /**
     * Only ORIENTATION_LANDSCAPE dismisses; portrait and undefined orientations leave the dialog
     * open.
     */
    public void checkOrientation() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.dismiss();
        }
    }

    private long mStartTime;
    /**
     * Binds every view that the show* methods use; close, more and double get this class as their
     * default click handler.
     */
    public void initView() {
        mStartTime = System.currentTimeMillis();
        // Replaces the context kept by initWindow with the dialog's own context, which string
        // lookups and drawables use from here on.
        mContext = getContext();
        mEarnCoinLottieView = (LottieAnimationView) findViewById(R.id.type_earncoin_coin);
        mEarnCoinsLight = (ImageView) findViewById(R.id.iv_typing_coin_glow);
        line = findViewById(R.id.type_earncoin_view);
        mCoinsText = (TextView) findViewById(R.id.type_earncoin_text);
        mClose = findViewById(R.id.type_earncoin_close);
        mClose.setOnClickListener(this);
        mCloseTimer = (TextView) findViewById(R.id.tv_close_timer);
        mEarnMore = (HighlightTextView) findViewById(R.id.htx_type_earncoin_get_more);
        mEarnMore.setOnClickListener(this);
        mEarnDouble = (HighlightTextView) findViewById(R.id.htx_type_earncoin_get_double);
        mEarnDouble.setOnClickListener(this);
        mCoins = (TextView) findViewById(R.id.type_cmb_count);
        mProgressBar = (ProgressBar) findViewById(R.id.center_loading_prgbar);
        mCoinsContainer = (LinearLayout) findViewById(R.id.type_earncoin_ll);
        mProgressBarContainer = (LinearLayout) findViewById(R.id.center_loading_ll);
        mAdDetail = (ConstraintLayout) findViewById(R.id.type_earncoin_ad);
        scrollView = (ScrollView) findViewById(R.id.typing_scrollView);
    }

    public void setShowEarnDouble(boolean showEarnDouble) {
        mIsShowEarnDouble = showEarnDouble;
    }

    public void setOemAvtive(boolean isActive) {
        mOemActive = isActive;
    }

    public void setmDialogFrom(int dialogFrom) {
        mDialogFrom = dialogFrom;
    }

    public int getDialogFrom() {
        return mDialogFrom;
    }

    /**
     * loadAd can return an ad directly, which is rendered at once; when it does not, the listener
     * renders the first ad that arrives later.
     */
    private void initADData() {
        AdLog.debug("\uD83C\uDF4E initADData mDialogFrom = " + mDialogFrom);
        // Fetch Ad data
        mAd = AdServiceLocator.getSdk().loadAd(InterstitialAdUtil.getPosid(mDialogFrom), new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
                // Rendering only happens while mAd is still null, so an ad already returned by
                // loadAd is not rendered a second time. A null or empty list leaves the dialog
                // without an ad.
                if (mAd == null) {
                    if (ads != null && ads.size() > 0) {
                        mAd = ads.get(0);
                        showAd(mAd);
                    }
                }
            }
            @Override
            public void onAdFetchFail(ErrorCode errorCode) {
                // A failed fetch leaves the dialog open and only notifies the helper's failure
                // listener when one is registered.
                Log.e(TAG,"onAdFetchFail");
                if (InterstitialAdHelper.getInstance().getAdFailListener() != null) {
                    InterstitialAdHelper.getInstance().getAdFailListener().failAd();
                }
            }
        }, false);
        if (mAd != null){
            showAd(mAd);
        }
    }

    /**
     * Rendering runs inside a runnable posted through ThreadUtil, the same route used for the
     * fetch callback and the direct path.
     */
    private void showAd(final NativeAd ad) {
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                ad.setShowType(0);
                // The style object fixes the title color and turns on both the ad-type label and
                // the declaration text.
                AdView2 adView = AdServiceLocator.getSdk().renderNativeAd(getContext(), ad, new AdViewSytle() {
                    @Override
                    public int getAdTitleTextColor() {
                        return AD_TITLE_COLOR;
                    }

                    @Override
                    public boolean isShowAdType() {
                        return true;
                    }

                    @Override
                    public boolean isShowADeclare() {
                        return true;
                    }

                }, null);
                // If the SDK cannot build a view for the ad, the whole dialog is dismissed rather
                // than shown with an empty ad slot.
                if (adView == null) {
                    dismiss();
                    return;
                }

                // Installs the listener that decides whether clicks on the ad close this dialog.
                adView.setAdOperatorListener(getListener());
                adView.getView().setBackgroundColor(0xFFFFFFFF);
                adView.show();
                View childView = adView.getView();
                mAdDetail.addView(childView);
                // The container becomes visible only when the ad view produced a child view.
                mAdDetail.setVisibility(childView == null ? View.GONE : View.VISIBLE);
                // After a successful render, it asks the SDK to prepare the interstitial for the
                // same position id.
                preLoadInstertitialAd(InterstitialAdUtil.getPosid(mDialogFrom));
            }
        });

    }

    /*预加载insertital*/
    private void preLoadInstertitialAd(String posId) {
        // Calls the SDK's showAd with a null second argument, and only when the SDK locator
        // returns an instance.
        if (AdServiceLocator.getSdk() != null) {
            AdServiceLocator.getSdk().showAd(posId, null);
        }
    }

    /**
     * For type 0, it reports the click and falls through to dismiss only on Wi-Fi outside the
     * channel case; on mobile data it breaks and the dialog stays open. Type 1 always dismisses,
     * and other types are ignored.
     */
    private AdOperatorListener getListener() {
        return new AdOperatorListener() {
            @Override
            public void onAdOperator(int type, View view, NativeAd ad) {
                switch (type) {
                    case 0:
                        if(mCoinListener!=null){
                            mCoinListener.onAdClick();
                        }
                        if (!NetworkUtils.isWifiConnecting(getContext()) || isXiaomiChannel()) {
                            break;
                        }
                        // 满足条件时继续执行关闭
                    case 1:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /*
    *
    *小米预装渠道且已开启下载APK通知栏开关时返回true
    * */
    public boolean isXiaomiChannel() {
        // Both conditions must hold; a matching channel with the config switch off gives false.
        return isXiaomiPreInstalledChannel() && isXiaomiPopDownloadApkNoticeDialog();
    }

    /**
     * 判断是否是小米渠道预装
     *
     * @return 是小米渠道预装返回true, 否则返回false
     */
    public static boolean isXiaomiPreInstalledChannel() {
        // A null AppInfo gives false; otherwise the app key must equal one of the two channel code
        // constants.
        AppInfo appInfo = AdServiceLocator.getSdk().getAppInfo();
        return appInfo != null
                && (MI_CHANNEL_CODE_1.equals(appInfo.getAppKey()) || MI_CHANNEL_CODE_2
                .equals(appInfo.getAppKey()));
    }

    /**
     * 小米渠道弹出下载APK通知栏开关开启
     */
    private static boolean isXiaomiPopDownloadApkNoticeDialog() {
        // value：默认是1， 1表示需要弹出该通知
        int value = AdServiceLocator.getSdk().getAdConfig().getInt(1, SECTION_XIAOMI_DIALOG,
                KEY_SHOW_XIAOMI_DIALOG, 1);

        // A stored value other than SHOW_XIAOMI_DIALOG, such as 0, makes the check false.
        return SHOW_XIAOMI_DIALOG == value;
    }
    /**
     * Switches to a text-only "not received" state by hiding the animation, the glow, the double
     * button and the coin row. It leaves the countdown and close button as they are.
     */
    public void showCoinsCompleteDetails(){
        mEarnCoinLottieView.setVisibility(View.GONE);
        mEarnCoinsLight.setVisibility(View.GONE);
        mEarnDouble.setVisibility(View.GONE);
        mCoinsText.setText(R.string.type_earncoin_not_received_text);
        // All text-only states use a 36dp top margin, while the reward states use 54.67dp.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        mCoinsContainer.setVisibility(View.GONE);
    }
    /**
     * Same text-only layout as showCoinsCompleteDetails, but the countdown digit is swapped for
     * the close button at once.
     */
    public void showCoinsDetails() {
        mCloseTimer.setVisibility(View.GONE);
        mClose.setVisibility(View.VISIBLE);
        mEarnCoinLottieView.setVisibility(View.GONE);
        mEarnCoinsLight.setVisibility(View.GONE);
        mCoinsText.setText(R.string.type_earncoin_more_coin);
        mEarnDouble.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        mCoinsContainer.setVisibility(View.GONE);
    }

    /**
     * 显示提示文字（非双倍领取、不跳转登录）
     *
     * @param text 显示的文字
     */
    public void showErrorDetails(String text) {
        showErrorDetails(text, false, false, null);
    }

    /**
     * 更新失败时的样式
     *
     * @param text          显示的文字
     * @param isDoubleCoins 是否是双倍领取的显示
     * @param isGotoLogin   是否跳转到登录页面
     * @param listener     点击回调接口
     */
    public void showErrorDetails(String text, boolean isDoubleCoins, boolean isGotoLogin,
                                 final ErrorDialogListener listener) {
        // Puts the dialog into a plain message state: the close button is visible immediately, the
        // loading row is hidden, and only the more button stays among the action buttons.
        mCloseTimer.setVisibility(View.GONE);
        mClose.setVisibility(View.VISIBLE);
        mProgressBarContainer.setVisibility(View.GONE);
        mEarnCoinLottieView.setVisibility(View.GONE);
        mEarnCoinsLight.setVisibility(View.GONE);
        mCoinsText.setVisibility(View.VISIBLE);
        mEarnMore.setVisibility(View.VISIBLE);
        mEarnDouble.setVisibility(View.GONE);

        // With a listener and no login redirect, the default handlers are replaced.
        // setClickable(false) makes each ErrorDialogListener callback fire at most once, and both
        // handlers still dismiss the dialog.
        if(listener != null && !isGotoLogin){
                mEarnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEarnMore.isClickable()) {
                            listener.onMoreTaskClick();
                            mEarnMore.setClickable(false);
                        }
                        // Dismisses only while the dialog is showing, so a click after it has
                        // closed does not run dismiss again.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
                mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close callback is reported only while the dialog is showing and the
                        // button has not yet been used.
                        if (mClose.isClickable()) {
                            if (isShowing()) {
                                listener.onCloseClick();
                                mClose.setClickable(false);
                            }
                        }
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }else {
            // Without a listener, or in login mode, this class becomes the handler again, which
            // undoes any handlers installed by an earlier call.
            mEarnMore.setOnClickListener(this);
            mClose.setOnClickListener(this);
        }
        this.isDoubleCoins = isDoubleCoins;

        // In the double case, the loading row, the ad container and the divider are hidden but
        // keep their layout space or are removed; otherwise the ad and divider are shown.
        if (isDoubleCoins) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarContainer.setVisibility(View.INVISIBLE);

            mAdDetail.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
        } else {
            mAdDetail.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        this.isGotoLogin = isGotoLogin;
        // Login mode overrides the text argument and hides the ad even when isDoubleCoins is
        // false; onClick later reads isGotoLogin to open the login screen.
        if (isGotoLogin) {
            mCoinsText.setText(R.string.get_more_coin_after_login);
            mEarnMore.setText(R.string.type_earncoin_goto_login);

            mAdDetail.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
        } else {
            mEarnMore.setText(R.string.type_earncoin_get_more);
            mCoinsText.setText(text);
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        mCoinsContainer.setVisibility(View.GONE);
    }

    /**
     * Sets up the reward animation and coin row like showGetCoinsDetails but always hides the ad.
     * The direct onFinish() call shows the close button and makes the dialog cancelable right
     * away; the timer started afterwards through mRunnable only updates the hidden digit and runs
     * onFinish again.
     */
    public void showGetDoubleCoinsDetails(int coins, int baseCoins, int coinExchangeRatio) {

        mCloseTimer.setVisibility(View.VISIBLE);
        mCloseTimer.setText("3");
        mClose.setVisibility(View.GONE);

        // String.replace substitutes every literal %s in the resource text with the separated coin
        // count, rather than applying format rules.
        String text = mContext.getString(R.string.type_earncoin_double_introduction).replace("%s", NumberFormatUtils.addThousandsSeparator(String.valueOf(coins)));
        mCoinsText.setText(text);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(54.67f), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The coin row starts with the base coin count; the money equivalent is added only when
        // coinExchangeRatio > 0 and formatYuanRatio returns non-null. For example, a ratio of 0
        // shows the count alone.
        builder.append(NumberFormatUtils.addThousandsSeparator(String.valueOf(baseCoins)));

        if (coinExchangeRatio > 0) {
            String formatCoins = NumberFormatUtils.formatYuanRatio(baseCoins, true,coinExchangeRatio);
            if(formatCoins != null){
                builder.append(" = ");
                SpannableString string = new SpannableString(formatCoins);
                // The span covers the whole equivalent text, from 0 to its length, so only that
                // part after " = " is colored.
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF00")), 0, string.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(string);
            }
        }
        mCoins.setText(builder);

        mEarnCoinLottieView.setVisibility(View.VISIBLE);
        mEarnCoinsLight.setVisibility(View.VISIBLE);
        mEarnDouble.setVisibility(View.VISIBLE);

        mAdDetail.setVisibility(View.GONE);
        line.setVisibility(View.INVISIBLE);
        startStepAnimation();
        mCloseCountDownTimer.cancel();
        mCloseCountDownTimer.onFinish();
        ThreadUtil.postDelayed(0, mRunnable,TIME_DELAY);
    }

    /**
     * 显示获得金币成功的动画
     */
    public void showGetCoinsDetails(int coins, int baseCoins, int coinExchangeRatio) {

        mCloseTimer.setVisibility(View.VISIBLE);
        mCloseTimer.setText("3");

        mClose.setVisibility(View.GONE);
        // Back press cannot close the dialog until the countdown's onFinish restores cancelability
        // about 3 seconds later.
        setCancelable(false);

        // Same placeholder replacement as the double variant, using the received-coins text.
        String text = mContext.getString(R.string.type_earncoin_received_text).replace("%s", NumberFormatUtils.addThousandsSeparator(String.valueOf(coins)));
        mCoinsText.setText(text);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCoinsText.getLayoutParams();
        params.setMargins(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(54.67f), DisplayUtils.dpToPx(15), 0);
        mCoinsText.setLayoutParams(params);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(NumberFormatUtils.addThousandsSeparator(String.valueOf(baseCoins)));

        if (coinExchangeRatio > 0) {
            String formatCoins = NumberFormatUtils.formatYuanRatio(baseCoins, true,coinExchangeRatio);
            if(formatCoins != null){
                builder.append(" = ");
                SpannableString string = new SpannableString(formatCoins);
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF00")), 0, string.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(string);
            }
        }
        mCoins.setText(builder);


        mEarnCoinLottieView.setVisibility(View.VISIBLE);
        mEarnCoinsLight.setVisibility(View.VISIBLE);
        // When OEM mode is active, the ad and divider are shown and the double button follows
        // mIsShowEarnDouble; otherwise all three are removed from the layout.
        if( mOemActive )
       {
           mEarnDouble.setVisibility(mIsShowEarnDouble ? View.VISIBLE : View.GONE);
           mAdDetail.setVisibility(View.VISIBLE);
           line.setVisibility(View.VISIBLE);
       }else{
           mEarnDouble.setVisibility(View.GONE);
           mAdDetail.setVisibility(View.GONE);
           line.setVisibility(View.GONE);
       }

        startStepAnimation();
        // The countdown starts through the posted runnable, so dismiss can still remove it if the
        // dialog closes before it runs.
        ThreadUtil.postDelayed(0, mRunnable,TIME_DELAY );
    }


    /**
     * 直接隐藏更多赚金币按钮
     */
    public void disableMoreTask() {
        mEarnMore.setVisibility(View.GONE);
    }

    /**
     * true shows the loading state with the buttons and text INVISIBLE, keeping their space, and
     * the coin row and divider GONE. false restores the content, with the double button following
     * mIsShowEarnDouble.
     */
    public void showCoinsViews(boolean isShowProgress) {
        if (isShowProgress) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBarContainer.setVisibility(View.VISIBLE);
            mEarnMore.setVisibility(View.INVISIBLE);
            mEarnDouble.setVisibility(mIsShowEarnDouble ? View.INVISIBLE : View.GONE);
            mEarnDouble.setVisibility(View.INVISIBLE);
            mCoinsText.setVisibility(View.INVISIBLE);
            mCoinsContainer.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBarContainer.setVisibility(View.INVISIBLE);
            mEarnMore.setVisibility(View.VISIBLE);
            mEarnDouble.setVisibility(mIsShowEarnDouble ? View.VISIBLE : View.GONE);
            mCoinsText.setVisibility(View.VISIBLE);
            mCoinsContainer.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动动画
     */
    public void startStepAnimation() {
        //获取设备的版本号
        mOsVersionLessThan16Flag = new AtomicBoolean(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN);

        // Below API 16, a static drawable at 112x108dp replaces the Lottie playback, and the glow
        // uses a fixed 1000 ms duration, which gives a 200 ms fade-in.
        if (mOsVersionLessThan16Flag.get()) {
            mEarnCoinLottieView.setImageDrawable(ContextCompat.getDrawable(mContext ,R.drawable.earn_coin_news_detail));

            ViewGroup.LayoutParams lp = mEarnCoinLottieView.getLayoutParams();
            lp.width =  DisplayUtils.dpToPx(112);
            lp.height = DisplayUtils.dpToPx(108);
            mEarnCoinLottieView.setLayoutParams(lp);

            startAlphaAndRotationAnimationForTarget(1000, mEarnCoinsLight);

        } else {

            // The animation JSON and its image folder are loaded from assets on each call before
            // playback starts.
            mEarnCoinLottieView.setAnimation("win_coin_lottie.json");
            mEarnCoinLottieView.setImageAssetsFolder("images/");
            // A new listener is added on every call, and each listener starts its own glow
            // animation set when Lottie playback starts, using Lottie's duration.
            mEarnCoinLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startAlphaAndRotationAnimationForTarget(animation.getDuration(), mEarnCoinsLight);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });

            mEarnCoinLottieView.playAnimation();
        }

    }

    /**
    *透明度渐显后持续旋转
    *
    */
    private void startAlphaAndRotationAnimationForTarget( long duration, View targetView) {
        // The fade-in lasts one fifth of the given duration; for example, a duration of 1000 gives
        // 200 ms, and it accelerates toward full opacity.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        alphaAnimator.setDuration(duration / 5);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());

        // One full turn every 3500 ms at constant speed, repeated forever, so the set never ends
        // by itself and only cancel stops it.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, PropertyValuesHolder.ofFloat("rotation", 0, 360f));
        rotationAnimator.setDuration(3500);
        // Only the glow's rotation is stored, and each call overwrites the previous reference, so
        // dismiss cancels only the most recent one.
        if(targetView == mEarnCoinsLight){
            mGiftBoxLightFlow = rotationAnimator;
        }

        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(Animation.INFINITE);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially();
        // The rotation begins only after the fade-in completes.
        set.play(rotationAnimator).after(alphaAnimator);
        set.setTarget(targetView);
        set.addListener(new AnimatorListenerAdapter() {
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
        set.start();
    }


    @Override
    public void dismiss() {
        // The animator, the timer and the pending timer start are all stopped before the window
        // closes, so none of them touches views afterward.
        if (mGiftBoxLightFlow != null) {
            mGiftBoxLightFlow.cancel();
        }
        if(mCloseCountDownTimer != null){
            mCloseCountDownTimer.cancel();
        }

        // onDismiss is reported on every dismiss call, including repeated ones, as long as
        // mCoinListener is still set.
        if (mCoinListener != null) {
            mCoinListener.onDismiss();
        }
        ThreadUtil.removeCallbacks(0, mRunnable);

        // Any exception from super.dismiss is swallowed, and in that case the internal callback is
        // skipped. On success the callback runs once and is then cleared.
        try{
            super.dismiss();

            if(mInternalCallback != null){
                mInternalCallback.onDismiss();
                mInternalCallback = null;
            }
        }catch (Exception e){

        }

    }

    @Override
    public void onClick(View v) {
        // Close reports the click, then dismisses; the more button dismisses first, so onDismiss
        // fires before the login or more-task action.
        if (v == mClose) {
            if (mCoinListener != null) {
                mCoinListener.onClickCloseBtn();
            }
            dismiss();
        } else if (v == mEarnMore) {
            dismiss();
            if (isGotoLogin) {
                // In login mode, the login screen is opened with the dialog's context instead of
                // calling onClickMoreTaskBtn.
                LoginActivity.startLogin(getContext(), "5");
            } else {
                if (mCoinListener != null) {
                    mCoinListener.onClickMoreTaskBtn();
                }
            }
        } else if (v == mEarnDouble) {
            if (mCoinListener != null) {
                mCoinListener.onClickDoubleBtn();
            }

            dismiss();
            // The toast uses the SDK's application context because the dialog has just been
            // dismissed. This path returns before mCoinListener is cleared.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(AdServiceLocator.getSdk().getAppInfo().getContext(), R.string.network_error_wait_retry, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Clearing the listener makes later clicks and dismiss calls silent, so each listener
        // receives at most one button action.
        mCoinListener = null;
    }

    public void setCoinDialogListener(CoinDialogListener listener) {
        mCoinListener = listener;
    }

    /**
     * Receives one onDismiss after a successful close and is then dropped; it has to be set again
     * to be notified on a later dismiss.
     */
    public void setInternalCallback(InternalCallback cb){
        mInternalCallback = cb;
    }

    public interface InternalCallback{
        void onDismiss();
    }
}
