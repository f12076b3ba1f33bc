/*
 * Shows a withdraw-success dialog with two dismiss controls and fills its ad container with one
 * native ad. loadAd asks the ad SDK for an ad, which can arrive as the return value or later
 * through onAdFetchSuccess. adBean is shared by both paths. The callback uses its list only while
 * adBean is still null, so an ad already stored from the return value is not shown again by the
 * callback.
 */
package com.nornelia.stepformoney.task.withdraw.dialog;

import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornelia.stepformoney.R;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.dialog.CommonDialog;
import com.cmcm.stimulate.util.LogUtils;

import java.util.List;

/**
 * 提现成功后的弹窗
 */
public class WithdrawSuccessDialog extends CommonDialog {
    /**
     * Log tag, used only for fetch failures.
     */
    private String tag = "DialogWithdrawSuccess";
    private RelativeLayout adContainer;
    private NativeAd adBean;

    public WithdrawSuccessDialog(Context context, IBinder iBinder) {
        super(context, iBinder);
    }

    @Override
    protected void onCreate() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_withdraw_success, null);
        setContentView(contentView);

        initViews(contentView);
    }

    private void initViews(final View contentView) {
        adContainer = (RelativeLayout) findViewById(R.id.rl_dialog_withdraw_ad_container);
        contentView.findViewById(R.id.iv_dialog_withdraw_success_close).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.tv_ac_task_with_draw_bottom_btn).setOnClickListener(v -> dismiss());

        loadAd();
    }

    private void loadAd() {
        // The return value is stored in adBean when loadAd returns. If it is null, only the
        // callback can show an ad.
        adBean = AdServiceLocator.getSdk().loadAd("3529143", new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> list) {
                // Only the first ad in the list is used, and only if no ad has been stored yet.
                if (adBean == null && list != null && list.size() > 0) {
                    adBean = list.get(0);
                    showAd(adBean);
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode code) {
                if (code != null) {
                    // A failure is logged with its code and leaves the container empty. A null
                    // code is not logged.
                    LogUtils.e(tag, "onAdFetchFail errCode=\t" + code.getCode());
                }
            }
        }, false);

        if (adBean != null) {
            showAd(adBean);
        }
    }

    /**
     * Renders the ad into adContainer through AdUiEngine. The parameter hides the field, so this
     * uses the ad passed in.
     */
    private void showAd(final NativeAd adBean) {
        new AdUiEngine().exec(new AdUiTask.Builder()
                .context(getContext())
                .ad(adBean)
                .container(adContainer)
                .from("step_sync")
                .uiType(1)
                .showStrategy(1)
                .build());
    }
}
