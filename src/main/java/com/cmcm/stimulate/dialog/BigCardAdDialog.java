/*
 * Shows a full-screen big-card ad that cannot be closed until a three-second countdown ends, and
 * reports ad and close clicks to the EarnCoinDialogCallback from its config. init builds the
 * views, requests an ad for the position id derived from the config's from value, and starts the
 * countdown. The ad is rendered through AdUiEngine as soon as one is available, either directly
 * from loadAd or from the fetch callback. Once the ad is shown, the same position id is passed to
 * the SDK's showAd. An ad click dismisses the dialog on Wi-Fi, except in the flagged preinstalled
 * channel.
 */
package com.cmcm.stimulate.dialog;

import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.dialog.config.earncoin.IEarnCoinDialogConfig;
import com.cmcm.stimulate.dialog.listener.EarnCoinDialogCallback;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.util.LogUtils;
import com.telbenex.keyboard.RemoteConfig;

import java.util.List;

public class BigCardAdDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "BigCardAdDialog";
    /**
     * 等待的时间，时间到了之后才可以关闭
     */
    private static final int WAIT_TIME = 3000;
    private static final int TIME_INTERVAL = 500;
    // 功能弹窗
    private static final int FUNC_DIALOG = 1;
    // 预装小米渠道用户由后台开关控制是否弹出提示弹窗
    private static final int SHOW_XIAOMI_DIALOG = 1;
    private static final String KEY_SHOW_XIAOMI_DIALOG = "pop_download_apk_notice_dialog";
    private static final String SECTION_XIAOMI_DIALOG = "20";
    private static final String MI_CHANNEL_CODE_1 = "100008";
    private static final String MI_CHANNEL_CODE_2 = "2010000010";

    private IEarnCoinDialogConfig mConfig;
    private EarnCoinDialogCallback mCallback;
    private ConstraintLayout mAdLayout;
    private ImageView mContentCloseImage;
    private TextView mContentCloseTimer;
    private NativeAd mAd;


    /**
     * 倒计时结束后才可以关闭
     */
    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The timer ticks every 500 ms over 3000 ms, and the remaining time is rounded up for
            // display. For example, 2500 ms gives 2500/1000+1 = 3, 1999 ms gives 2, and 400 ms
            // gives 1. It writes into views that initView looks up, so it must not start before
            // initView has run.
            long second = millisUntilFinished/1000 + 1;
            String countTime = String.valueOf(second);
            mContentCloseTimer.setText(countTime);
        }

        @Override
        public void onFinish() {
            // When time runs out, the countdown text is replaced by the close image and the back
            // key can cancel the dialog again.
            mCloseCountDownTimer.cancel();
            mContentCloseTimer.setVisibility(View.GONE);
            mContentCloseImage.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
    };

    public BigCardAdDialog(IEarnCoinDialogConfig config) {
        super(config.getContext());
        mConfig = config;
        mCallback = config.getCallback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.earn_coin_bigcard_full_screen_dialog;
    }

    @Override
    public void init() {
        // The order matters, because the ad callbacks and the countdown both write into views that
        // initView looks up.
        initView();
        initAd();
        setData();

    }

    @Override
    protected String getBackgroundColor() {
        return "#f4000000";
    }

    private void setData() {
        mContentCloseImage.setVisibility(View.GONE);
        mContentCloseTimer.setVisibility(View.VISIBLE);
        // Shows the full wait in seconds (3000 / 1000 = 3) while the close image stays hidden.
        // setCancelable(false) blocks the back key until onFinish runs.
        mContentCloseTimer.setText(String.valueOf(WAIT_TIME / 1000));
        mCloseCountDownTimer.start();
        setCancelable(false);
    }

    private void initView() {
        mAdLayout = findViewById(R.id.dialog_earncoin_ad_layout);
        mContentCloseTimer = findViewById(R.id.dialog_earncoin_content_close_timer);
        mContentCloseImage = findViewById(R.id.dialog_earncoin_content_close_image);
        mContentCloseImage.setOnClickListener(this);
    }

    private void initAd() {
        String posId = InterstitialAdUtil.getPosid(mConfig.getFrom());
        LogUtils.i(TAG, "initADData posId=\t" + posId);
        // loadAd can return an ad immediately. The listener shows the first ad of a fetched list
        // only while mAd is still null, so an ad returned here and a later callback do not both
        // get rendered. An empty or null list is ignored.
        mAd = AdServiceLocator.getSdk().loadAd(posId, new AdFetchListener() {

            @Override
            public void onAdFetchSuccess(List<NativeAd> adList) {
                if(mAd == null){
                    if (adList != null && adList.size() > 0) {
                        mAd = adList.get(0);
                        showAd(mAd);
                    }
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode errorCode) {
                if (null != errorCode) {
                    LogUtils.e(TAG, "onAdFetchFail errCode=\t" + errorCode.getCode());
                }
                // A fetch failure is passed on to the shared InterstitialAdHelper fail listener
                // when one is registered. The dialog itself is not dismissed here.
                if(InterstitialAdHelper.getInstance().getAdFailListener()!=null){
                    InterstitialAdHelper.getInstance().getAdFailListener().failAd();
                }
            }
        }, false);
        if(mAd!=null){
            showAd(mAd);
        }

    }

    /**
     * 展示广告
     */
    private void showAd(NativeAd ad) {
        AdUiEngine adUiEngine = new AdUiEngine();
        // Renders the ad as a big card with the ratio strategy into mAdLayout. UI version 2 is
        // used only when the remote large-card-light switch is on and the from value is not 305;
        // otherwise version 1 is used.
        adUiEngine.exec(new AdUiTask.Builder()
                .context(getContext())
                .ad(ad)
                .container(mAdLayout)
                .from("earn_coin")
                .uiType(IAdUiTask.AdUiType.BIGCARD)
                .showStrategy(IAdUiTask.AdUiShowStrategy.RATIO)
                .uiVersion((RemoteConfig.isLargeCardLightEnabled()&&mConfig.getFrom()!= 305?
                        2:1))
                .callback(new IAdUiTask.AdCallback() {
                    @Override
                    public void onAdShow(String from, NativeAd ad, AdView2 adView2) {
                        preLoadInstertitialAd(InterstitialAdUtil.getPosid(mConfig.getFrom()));
                    }

                    @Override
                    public void onAdClick(String from, NativeAd ad) {
                        if (mCallback != null) {
                            mCallback.onClickAD();
                        }
                        // On Wi-Fi the dialog closes after an ad click, unless isXiaomiChannel is
                        // true; off Wi-Fi it stays open.
                        if (NetworkUtils.isWifiConnecting(getContext()) && !isXiaomiChannel()) {
                            dismiss();
                        }
                    }
                })
                .build());
    }

    /**
     * 预加载插页广告
     */
    private void preLoadInstertitialAd(final String posid) {
        if(AdServiceLocator.getSdk() != null) {
            AdServiceLocator.getSdk().showAd(posid, null);
        }
    }

    private boolean isXiaomiChannel(){
        // True only when the app key matches one of the two channel codes and the remote switch
        // read from section 20 equals SHOW_XIAOMI_DIALOG.
        return isXiaomiPreInstalledChannel() && isXiaomiPopDownloadApkNoticeDialog();
    }
    /**
     * 预装渠道
     */
    private static boolean isXiaomiPreInstalledChannel(){
        AppInfo appInfo = AdServiceLocator.getSdk().getAppInfo();
        return appInfo != null && (MI_CHANNEL_CODE_1.equals(appInfo.getAppKey())
                || MI_CHANNEL_CODE_2.equals(appInfo.getAppKey()));
    }

    /**
     * 后台开关，控制是否弹出提示弹窗
     */
    private static boolean isXiaomiPopDownloadApkNoticeDialog(){
        // SHOW_XIAOMI_DIALOG is both the value compared against and the last argument passed to
        // getInt.
        return SHOW_XIAOMI_DIALOG == AdServiceLocator.getSdk().getAdConfig().getInt(1, SECTION_XIAOMI_DIALOG, KEY_SHOW_XIAOMI_DIALOG, SHOW_XIAOMI_DIALOG);
    }

    @Override
    public void onClick(View view) {
        // In this class only the close image is registered with this listener. It reports the
        // close before dismissing.
        if (view == mContentCloseImage) {
            if(mCallback != null){
                mCallback.onClickCloseBtn();
            }
            dismiss();
        }
        // The callback is cleared after any click, so later ad clicks no longer report onClickAD.
        mCallback = null;
    }

    @Override
    public void dismiss() {
        // Cancelling the countdown first stops onFinish from touching views after dismissal.
        // Exceptions thrown by the base dismiss are swallowed.
        if(mCloseCountDownTimer != null){
            mCloseCountDownTimer.cancel();
        }
        try {
            super.dismiss();
        }catch (Exception e){

        }

    }
}
