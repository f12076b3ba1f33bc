/*
 * A full-screen dialog shown after a step sync. It shows a step total, loads a native ad into a
 * container, and fetches a score whose coin count it displays. The score result, success or error,
 * is reported through PopupReport. Every dismiss sends a broadcast asking task data to refresh.
 * The dialog cannot be cancelled by back or outside touches; only the close icon dismisses it.
 */
package com.nornelia.stepformoney.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornelia.activevalue.ActiveValueHelper;
import com.nornelia.activevalue.entity.ActiveValueEntity;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.report.PopupReport;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.util.LogUtils;

import java.util.List;

public class SyncStepsSuccessDialog extends Dialog {

    private NativeAd adData;
    private static final String TAG = "SyncStepsSuccessDialog";
    private RelativeLayout adContainer;
    private TextView stepNumText;
    private TextView activeValueText;
    private View contentView;
    private Activity activity;
    int totalSteps;
    int steps;
    int coins;
    public SyncStepsSuccessDialog(Activity activity, int steps, int coins) {
        super(activity, R.style.GameRankingDialogTheme);
        this.activity = activity;
        // The shown total adds both arguments: 3000 steps and 50 coins display 3050.
        this.totalSteps = steps + coins ;
        this.steps = steps;
        this.coins = coins;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        showData();
    }

    private void showData() {
        // Shows totalSteps, not the steps argument alone.
        stepNumText.setText("" + totalSteps);
        loadAd();
        loadActiveValue();
    }

    private void loadActiveValue() {
        ActiveValueHelper.requestScore(activity, new ActiveValueHelper.ResultListener() {
            @Override
            public void onSuccess(Object o) {
                showCoins((ActiveValueEntity) o);
            }

            @Override
            public void onError(int code, String message) {
                // On error the text is left unchanged and the report carries an active value of 0.
                new PopupReport().setAction((byte) 1).setActiveValue(0).setNum2(totalSteps).reportInBackground();
            }

            public void showCoins(ActiveValueEntity entity)  {
                // A null entity counts as 0 coins.
                final int coinCount = entity == null ? 0 : entity.getData().getStCoin();
                // The text update and report run on the UI thread, whatever thread the callback
                // came on.
                activity.runOnUiThread(() -> {
                    activeValueText.setText("" + coinCount);
                    new PopupReport().setAction((byte) 1).setActiveValue(coinCount).setNum2(totalSteps).reportInBackground();
                });
            }
        });
    }

    private void loadAd() {
        // The ad can come from the return value or from the success callback. The callback takes
        // only the first ad, and only if none is stored yet.
        adData = AdServiceLocator.getSdk().loadAd("YOUR_AD_POSITION_ID", new AdFetchListener() {

            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
                if (adData == null && ads != null && ads.size() > 0) {
                    adData = ads.get(0);
                    showAd(adData);
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode errorCode) {
                if (errorCode != null) {
                    LogUtils.e(TAG, "onAdFetchFail errCode=\t" + errorCode.getCode());
                }
            }
        }, false);

        if (adData != null) {
            showAd(adData);
        }
    }

    /**
     * Renders the ad into adContainer through the ad UI engine, tagged with this dialog's source
     * name.
     */
    private void showAd(NativeAd adData) {
        final AdUiEngine adUiEngine = new AdUiEngine();

        final AdUiTask uiTask = new AdUiTask.Builder()
                .context(getContext())
                .ad(adData)
                .container(adContainer)
                .from("step_sync")
                .uiType(1)
                .showStrategy(1)
                .build();

        adUiEngine.exec(uiTask);
    }

    @Override
    public void dismiss() {
        // Broadcasts after every dismiss, including a close-icon tap.
        super.dismiss();
        sendRefreshBroadcast();
    }
    /**
     * The broadcast's action and "from" extra tell receivers to reload new-user task data.
     */
    void sendRefreshBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("com.nornelia.stepformoney.task");
        intent.putExtra("from", "refreshNewUserTaskData");
        getContext().sendBroadcast(intent);
    }

    private void initView() {
        // With a null activity nothing is inflated and the view fields stay null.
        if (activity != null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_sync_step_success, null);
            contentView.findViewById(R.id.iv_sync_step_close).setOnClickListener(v -> dismiss());
            stepNumText = (TextView) contentView.findViewById(R.id.tv_sync_step_num);
            activeValueText = (TextView) contentView.findViewById(R.id.tv_sync_step_active_value);
            adContainer = (RelativeLayout) contentView.findViewById(R.id.rl_sync_step_ad);
            this.setContentView(contentView);
            setupWindow();
        }

    }

    private void setupWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Top gravity, full-screen size, transparent background and zero decor padding let the
        // layout fill the whole window.
        params.gravity = Gravity.TOP;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(params);

    }

}
