/*
 * Shows an error message above a big-card native ad and reports clicks to the config's callback.
 * init binds the views, requests an ad for the config's source position, then fills the message.
 * An ad returned directly by loadAd is rendered at once; otherwise the first ad delivered to the
 * fetch listener is rendered. Any button click dismisses the dialog, but an ad click dismisses it
 * only on Wi-Fi.
 */
package com.cmcm.stimulate.dialog;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.dialog.config.error.IErrorDialogWithADConfig;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithADCallback;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdHelper;
import com.cmcm.stimulate.turntable.Utils.InterstitialAdUtil;
import com.cmcm.stimulate.util.LogUtils;
import com.telbenex.keyboard.RemoteConfig;

import java.util.List;

/**
 * 错误提示弹框（带广告）
 */
public class ErrorWithADDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "ErrorWithADDialog";
    private TextView mContentText;
    private ConstraintLayout mAdLayout;
    private NativeAd mAd;

    private IErrorDialogWithADConfig mConfig;
    private ErrorDialogWithADCallback mCallback;

    public ErrorWithADDialog(IErrorDialogWithADConfig config) {
        super(config.getContext());
        mConfig = config;
        mCallback = mConfig.getCallback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stimulate_dialog_error_with_ad;
    }

    @Override
    public void init() {
        // initView must come first, because initAD can call showAd, which renders into mAdLayout.
        initView();
        initAD();
        setData();
    }

    private void setData(){
        mContentText.setText(mConfig.getErrorMessage());
    }

    private void initView(){
        mContentText = (TextView) findViewById(R.id.dialog_error_content_text);
        mAdLayout = (ConstraintLayout) findViewById(R.id.dialog_error_ad_layout);

        findViewById(R.id.dialog_error_more_text).setOnClickListener(this);
        findViewById(R.id.dialog_error_close_layout).setOnClickListener(this);
    }

    private void initAD(){
        /**
         * 广告拉取SDK接口
         */
        String posId = InterstitialAdUtil.getPosid(mConfig.getFrom());
        LogUtils.i(TAG, "initADData posId=\t" + posId);
        // loadAd may return an ad immediately. The listener covers an ad that arrives later.
        mAd = AdServiceLocator.getSdk().loadAd(posId, new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> adList) {
                // The mAd null check means an ad already held is not replaced or rendered a second
                // time by this path. An empty or null list is ignored.
                if(mAd == null && adList != null && adList.size() > 0) {
                    mAd = adList.get(0);
                    showAd(mAd);
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode errCode) {
                if(errCode != null) {
                    LogUtils.e(TAG, "onAdFetchFail errCode=\t" + errCode.getCode());
                }
                // On failure, the shared helper's fail listener is notified if one is registered.
                // The dialog itself stays open with only the message.
                if (InterstitialAdHelper.getInstance().getAdFailListener() != null) {
                    InterstitialAdHelper.getInstance().getAdFailListener().failAd();
                }
            }
        }, false);

        if(mAd != null) {
            showAd(mAd);
        }
    }

    private void showAd(NativeAd ad){
        new AdUiEngine().exec(new AdUiTask.Builder()
                .context(getContext())
                .ad(ad)
                .container(mAdLayout)
                .from("earn_coin")
                .uiType(IAdUiTask.AdUiType.BIGCARD)
                .showStrategy(IAdUiTask.AdUiShowStrategy.RATIO)
                .uiVersion(RemoteConfig.isLargeCardLightEnabled() && mConfig.getFrom() != 305 ? 2 : 1)
                .callback(new IAdUiTask.AdCallback() {
                    @Override
                    public void onAdShow(String taskId, NativeAd ad, AdView2 adView) {

                    }

                    @Override
                    public void onAdClick(String taskId, NativeAd ad) {
                        if(mCallback != null){
                            mCallback.onClickAD();
                        }
                        // After an ad click, the dialog stays open unless NetworkUtils reports
                        // Wi-Fi.
                        if(NetworkUtils.isWifiConnecting(getContext())){
                            dismiss();
                        }
                    }
                })
                .build()
        );
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a callback, a click still dismisses the dialog. With one, the view id picks
        // which callback method runs.
        if(mCallback != null) {
            if (id == R.id.dialog_error_more_text) {
                mCallback.onClickMoreTask();
            } else if (id == R.id.dialog_error_close_layout) {
                mCallback.onClickClose();
            }
        }
        dismiss();
    }
}
