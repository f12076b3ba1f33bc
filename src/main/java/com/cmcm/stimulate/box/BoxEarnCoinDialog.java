/*
 * Shows a centered, dimmed reward dialog after a box is opened, in one of three fixed states
 * chosen at construction: a normal result with earned gold and balance, a server error, or a
 * custom error with a login button. The constructor sets up the window, starts a three-second
 * close countdown in the normal state, and requests a native ad whose rendered view is added into
 * the ad container. onCreate inflates the layout and binds the views. Callers set golds, balance,
 * rate or error message, show the dialog, and then call refresh to fill the texts. Clicks on
 * close, on the task button or on the ad are reported to a BoxResultListener.
 */
package com.cmcm.stimulate.box;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdReporter;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.CommonDialog;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.video.AdViewSytle;
import com.telbenex.keyboard.commonutils.ThreadManager;
import com.telbenex.keyboard.utils.NumberFormatUtils;

import java.util.List;

public class BoxEarnCoinDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Fixed at construction; it selects which layout refresh fills, whether showAd renders
     * anything, and whether the close countdown runs.
     */
    private final int mState;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_CUSTOM_ERROR = 2;

    private ConstraintLayout clNormal;
    private TextView tvHint;
    private TextView tvMyBalance;
    private RelativeLayout rlMoreTask;
    private ImageView ivClose;
    TextView tvCloseTimer;
    private TextView tvMyBalanceTitle;
    private TextView tvMoreTaskText;


    /**
     * Inputs for the normal-state texts written by refresh; they must be set before refresh is
     * called.
     */
    private int mGolds;
    private String mWinBalance;
    private int mExchangeRate;
    private CountDownTimer mCloseCountDownTimer;

    private static final int TIME_DELAY = 0;
    /**
     * The countdown ticks every 500 ms over WAIT_TIME (3000 ms), so the shown second value is
     * rewritten about twice per second.
     */
    private static final int TIME_INTERVAL = 500;
    private static final int WAIT_TIME = 3000;
    private ConstraintLayout mAdDetail;

    private static final int AD_TITLE_COLOR = 0xFF8792A5;

    private BoxResultListener mBoxResultListener;

    /**
     * Holds the first ad delivered by the asynchronous fetch callback; once it is set, later
     * callback deliveries are ignored.
     */
    private NativeAd mAd;

    /**
     * 是否为小米
     */
    private static final String MI_CHANNEL_CODE_1 = "100008";
    private static final String MI_CHANNEL_CODE_2 = "2010000010";
    /**
     * 是否显示小米弹框
     */
    public static final int SHOW_XIAOMI_DIALOG = 1;
    /**
     * 显示小米弹框模块id
     */
    public static final String SECTION_XIAOMI_DIALOG = "20";
    public static final String KEY_SHOW_XIAOMI_DIALOG = "pop_download_apk_notice_dialog";
    /**
     * Ad slot selector passed to InterstitialAdUtil.getPosid. initAdData reads it only during
     * construction, so a later setDialogAd call doesn't change which ad is loaded.
     */
    private int mDialogAd;

    public static final int FUNC_DIALOG = 1;

    public BoxEarnCoinDialog(Context context, IBinder token, int state, int dialogAd) {
        super(context, token);
        // mState and mDialogAd must be assigned before initWindow and initAdData, because those
        // read them to decide the countdown and the ad position.
        mState = state;
        mDialogAd = dialogAd;
        initWindow(context, token);
        initAdData();
    }

    private void initAdData() {

        // loadAd may return an ad at once and may also deliver ads later through the listener;
        // both paths end in showAd. A fetch failure is only logged, which leaves the ad container
        // without content.
        NativeAd ad = AdServiceLocator.getSdk().loadAd(InterstitialAdUtil.getPosid(mDialogAd), new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
                if(mAd == null && ads != null && ads.size() > 0){
                    mAd = ads.get(0);
                    showAd(mAd);
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode result) {
                Log.i("mira","onAdFetchFail: ");
            }
        }, false);
        if(ad != null){
            showAd(ad);
        }
    }

    /**
     * Static, so callers can request the same position id that initAdData uses before the dialog
     * exists; no callback is passed, so the result is not observed here.
     */
    public static void preLoadAdData(int dialogAd){
        AdServiceLocator.getSdk().showAd(InterstitialAdUtil.getPosid(dialogAd),null);
    }


    private void showAd(NativeAd ad) {
        // Rendering is posted through ThreadManager rather than run inline. Both error states
        // return before rendering, so they never show an ad.
        ThreadManager.post(0,new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_ERROR || mState == STATE_CUSTOM_ERROR) {
                    return;
                }
                ad.setShowType(0);
                AdView2 adView = AdServiceLocator.getSdk().renderNativeAd(getContext(), ad,
                        new AdViewSytle() {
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
                        },null);
                // A failed render closes the whole dialog instead of leaving an empty ad area.
                if (adView == null) {
                    dismiss();
                } else {
                    // The operator listener routes the ad's click and close actions to
                    // getListener's handling, which may dismiss this dialog.
                    adView.setAdOperatorListener(getListener());
                    adView.getView().setBackgroundColor(0xffffffff);
                    adView.show();
                    mAdDetail.setVisibility(View.VISIBLE);
                    mAdDetail.addView(adView.getView());
                    if (adView == null || adView.getView() == null) {
                        mAdDetail.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void preLoadInstertitialAd(String posId) {
        if (AdServiceLocator.getSdk() != null) {
            AdServiceLocator.getSdk().showAd(posId, null);
        }
    }

    @Override
    protected void onCreate() {
        checkOrientation();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_box_earn_coin, null);
        setContentView(view);
        // initView must come after setContentView because it looks up views in the inflated
        // layout.
        initView();
    }

    private void initView() {
        clNormal = (ConstraintLayout) findViewById(R.id.cl_dialog_box_earn_normal_state);
        tvHint = (TextView) findViewById(R.id.tv_dialog_box_earn_hint);
        tvMyBalance = (TextView) findViewById(R.id.tv_dialog_box_my_balance);
        rlMoreTask = (RelativeLayout) findViewById(R.id.rl_dialog_box_earn_double);
        ivClose = (ImageView) findViewById(R.id.iv_dialog_box_earn_close);
        tvCloseTimer = (TextView) findViewById(R.id.tv_dialog_box_earn_close_timer);
        tvMyBalanceTitle = (TextView) findViewById(R.id.tv_dialog_box_earn_balance);
        tvMoreTaskText = (TextView) findViewById(R.id.tv_dialog_box_earn_btn);
        mAdDetail = (ConstraintLayout) findViewById(R.id.type_earncoin_ad);

        ivClose.setOnClickListener(this);
        // The close icon starts hidden and the dialog can't be cancelled. The normal-state
        // countdown, or refresh in an error state, reveals the icon later.
        ivClose.setVisibility(View.GONE);
        rlMoreTask.setOnClickListener(this);

        setCancelable(false);
    }

    private void initWindow(Context context, IBinder token) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(lp);
        getWindow().setAttributes(lp);

        // With a window token, the dialog is attached to that token and made non-focusable, so it
        // doesn't take input focus.
        if (token != null) {
            lp.token = token;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // Only the normal state counts down; the error states show the close icon directly in
        // refresh.
        if (mState == STATE_NORMAL) {
            mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the whole seconds left, rounded up: 2500 ms gives 2 + 1 = 3, 1200 ms
                    // gives 1 + 1 = 2, and 400 ms gives 0 + 1 = 1.
                    String str = String.valueOf((int) (millisUntilFinished / 1000) + 1);
                    tvCloseTimer.setVisibility(View.VISIBLE);
                    tvCloseTimer.setText(str);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the close icon replaces the timer text and the
                    // dialog becomes cancelable.
                    mCloseCountDownTimer.cancel();
                    tvCloseTimer.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                    setCancelable(true);
                    setCancelable(true);
                }
            };
            mCloseCountDownTimer.start();
        }
    }

    /**
     * Must run after onCreate, because it writes to views bound in initView. Each branch matches
     * one state constant, and any other state value changes nothing.
     */
    public void refresh() {
        switch (mState) {
            case STATE_NORMAL:
                tvHint.setText("恭喜" + String.valueOf(mGolds) + "金币到账");
                // Integer.valueOf throws if mWinBalance is null or not a decimal integer, so
                // setWinBalance must be given such a string first. A null formatted result is
                // shown as 0元.
                String formatedBalance = NumberFormatUtils.formatYuanRatio(Integer.valueOf(mWinBalance), true, mExchangeRate);
                tvMoreTaskText.setText(getContext().getString(R.string.box_result_more_task));
                tvMyBalanceTitle.setVisibility(View.VISIBLE);
                tvMyBalance.setVisibility(View.VISIBLE);
                tvMyBalance.setText(NumberFormatUtils.addThousandsSeparator(String.valueOf(mWinBalance)) + "金币≈" + (formatedBalance == null ? "0元" : formatedBalance));
                mAdDetail.setVisibility(View.VISIBLE);
                clNormal.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                // Server error: the balance and the ad are hidden, and the close icon shows at
                // once because no countdown ran.
                tvHint.setText(getContext().getString(R.string.box_server_error));
                tvMoreTaskText.setText(getContext().getString(R.string.box_result_more_task));
                tvMyBalanceTitle.setVisibility(View.GONE);
                tvMyBalance.setVisibility(View.GONE);
                mAdDetail.setVisibility(View.GONE);
                clNormal.setVisibility(View.VISIBLE);
                tvCloseTimer.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
                break;
            case STATE_CUSTOM_ERROR:
                // Custom error: the close icon shows at once and the task button becomes the login
                // prompt. The hint falls back to a default string when no message was set.
                tvCloseTimer.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
                tvMoreTaskText.setText(getContext().getString(R.string.box_result_to_login));
                tvHint.setText(mErrorMsg != null ? mErrorMsg : getContext().getString(R.string.box_result_get_gold_error));
                tvMyBalanceTitle.setVisibility(View.GONE);
                tvMyBalance.setVisibility(View.GONE);
                mAdDetail.setVisibility(View.GONE);
                clNormal.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        checkOrientation();
    }

    /**
     * Called in onCreate before the content is set, before any show(), so show() calls it again. A
     * landscape configuration dismisses the dialog outright.
     */
    public void checkOrientation() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // dismiss when landscape
            dismiss();
        }
    }

    public void setBoxDialogListener(BoxResultListener listener) {
        mBoxResultListener = listener;
    }

    /**
     * Action type 0 is handled as an ad click and 1 as the ad's close action; any other type is
     * ignored.
     */
    private AdOperatorListener getListener() {
        return new AdOperatorListener() {
            @Override
            public void onAdOperator(int actionType, View sourceView, NativeAd nativeAd) {
                boolean closeAd;
                switch (actionType) {
                    case 0:// 点击动作
                        closeAd = false;
                        if (mBoxResultListener != null) {
                            mBoxResultListener.onAdClick();
                        }
                        // A click notifies the listener first. The dialog is then dismissed only
                        // when AdReporter reports Wi-Fi and isXiaomiChannel is false; otherwise it
                        // stays open.
                        if (AdReporter.isWifiConnecting(getContext())
                                && !isXiaomiChannel()) {
                            closeAd = true;
                        }
                        break;
                    case 1:// 关闭动作
                        // The ad's own close action always dismisses the dialog, without notifying
                        // mBoxResultListener.
                        closeAd = true;
                        break;

                    default:
                        return;
                }
                if (closeAd) {
                    dismiss();
                }
            }
        };
    }

    /**
     * 是否为小米
     */

    public boolean isXiaomiChannel() {

        // Both the app-key check and the config flag must hold.
        return isXiaomiPreInstalledChannel() && isXiaomiPopDownloadApkNoticeDialog();
    }

    /**
     * 是否为小米预装渠道
     */
    public static boolean isXiaomiPreInstalledChannel() {
        AppInfo appInfo = AdServiceLocator.getSdk().getAppInfo();
        // A missing AppInfo gives false; otherwise the app key must equal one of the two channel
        // code constants.
        return appInfo != null && (MI_CHANNEL_CODE_1.equals(appInfo.getAppKey()) || MI_CHANNEL_CODE_2.equals(appInfo.getAppKey()));

    }

    private static boolean isXiaomiPopDownloadApkNoticeDialog() {
        // Reads an int from the SDK ad config by function, section and key; only a value equal to
        // SHOW_XIAOMI_DIALOG counts as enabled.
        int showDialog = AdServiceLocator.getSdk().getAdConfig().getInt(
                FUNC_DIALOG, SECTION_XIAOMI_DIALOG, KEY_SHOW_XIAOMI_DIALOG, SHOW_XIAOMI_DIALOG);
        return SHOW_XIAOMI_DIALOG == showDialog;
    }
    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            dismiss();
            if (mBoxResultListener != null) {
                mBoxResultListener.onClose();
            }
        } else if (v == rlMoreTask) {
            dismiss();
            if (mBoxResultListener != null) {
                mBoxResultListener.onMoreTask();
            }
        }
    }


    public void setGolds(int golds) {
        mGolds = golds;
    }

    public void setWinBalance(String winBalance) {
        mWinBalance = winBalance;
    }

    public void setExchangeRate(int exchangeRate) {
        mExchangeRate = exchangeRate;
    }

    public int getmDialogAd(){
        return mDialogAd;
    }

    public void setDialogAd(int mDialogAd) {
        this.mDialogAd = mDialogAd;
    }

    /**
     * Read only in the STATE_CUSTOM_ERROR branch of refresh.
     */
    private String mErrorMsg;
    public void setErrorMsg(String msg) {
        mErrorMsg = msg;
    }

}
