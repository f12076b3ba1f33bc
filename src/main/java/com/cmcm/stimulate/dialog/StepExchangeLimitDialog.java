/*
 * A full-screen dialog with a failure message, a top image sized to the screen width, and three
 * actions: watch video, give up and close. It also loads one native ad and renders it as a big
 * card. onCreate inflates the layout, wires the views and then starts the ad load. The ad may
 * arrive as a direct return value or through the fetch callback, and the mAd check keeps a single
 * ad in the container. Each action click reports to the listener and dismisses; an ad click also
 * dismisses.
 */
package com.cmcm.stimulate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.util.ScreenUtils;
import com.cmcm.stimulate.ad.ui.engine.AdUiEngine;
import com.cmcm.stimulate.ad.ui.task.AdUiTask;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.dialog.listener.StepExchangeDialogListener;

import com.cmcm.ad.fetch.view.AdView2;

import java.util.List;

public class StepExchangeLimitDialog extends CommonDialog implements View.OnClickListener {
    private Context mContext;

    private FrameLayout mAdLayout;
    private TextView mFailureText;
    private ImageView mExchangeTopBg;

    private StepExchangeDialogListener mListener;
    private NativeAd mAd;

    public StepExchangeLimitDialog(Context context) {
        super(context, null);
        initWindow(context);
    }

    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_step_exchange_limit, null);
        setContentView(view);
        initView(view);
        initAd();
    }

    private void initAd() {
        // loadAd may hand back an ad at once; its result is stored in mAd, which the callback and
        // the check below both consult.
        mAd = AdServiceLocator.getSdk().loadAd("3529166", new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> adList) {
                // If an ad was already obtained, later fetch results are ignored so a second card
                // is not rendered; only the first list entry is used.
                if (mAd == null) {
                    if (adList != null && adList.size() > 0) {
                        mAd = adList.get(0);
                        showAd(mAd);
                    }
                }
            }

            @Override
            public void onAdFetchFail(ErrorCode code) {

            }
        },false);

        // Covers the case where loadAd returned an ad directly instead of through the callback.
        if ( mAd != null ) {
            showAd(mAd);
        }
    }


    private void showAd(NativeAd ad) {
        // A new engine and task are built for each call; the task renders into mAdLayout as a
        // ratio-sized big card.
        AdUiEngine engine = new AdUiEngine();
        AdUiTask adUiTask = new AdUiTask.Builder()
                .context(getContext())
                .ad(ad)
                .container(mAdLayout)
                .from("step_exchange_limit")
                .uiType(IAdUiTask.AdUiType.BIGCARD)
                .showStrategy(IAdUiTask.AdUiShowStrategy.RATIO)
                .uiVersion(1)
                .callback(new IAdUiTask.AdCallback() {
                    @Override
                    public void onAdShow(String from,NativeAd ad, AdView2 displayAdView) {

                    }

                    @Override
                    public void onAdClick(String from,NativeAd ad) {
                        // Clicking the ad closes the dialog without any listener callback.
                        dismiss();
                    }

                }).build();
        engine.exec(adUiTask);
    }

    private void initView(View view) {
        mAdLayout = view.findViewById(R.id.ad_layout);
        mFailureText = view.findViewById(R.id.failure_text);
        mExchangeTopBg = view.findViewById(R.id.exchange_top_bg);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mExchangeTopBg.getLayoutParams();
        // The image spans the screen minus 21 dp margins on each side, at a 2.8:1 ratio. E.g. 1080
        // px width at density 3 gives (1080 - 126) / 2.8 = 340 px. The cast requires the image's
        // parent to be a RelativeLayout.
        params.height = (int) ((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dipToPixelRounded(getContext(), 21.0f)*2)/2.8f);
        mExchangeTopBg.setLayoutParams(params);
        // All three actions share onClick, which tells them apart by view id.
        view.findViewById(R.id.step_exchange).setOnClickListener(this);
        view.findViewById(R.id.step_exchange_giveup).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }


    /**
     * Same window setup as the constructor expects: modified attributes written back and outside
     * touches ignored.
     */
    public void initWindow(Context context) {
        mContext = context;
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            updateDialogBg(params);
            window.setAttributes(params);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void updateDialogBg(WindowManager.LayoutParams params) {
        // No system dim; the translucent black background drawable provides the shade.
        params.dimAmount = 0f;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c8000000")));
        }
    }

    @Override
    public int getDesiredHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void setListener(StepExchangeDialogListener listener) {
        mListener = listener;
    }

    /**
     * mFailureText exists only after onCreate, so this must follow creation.
     */
    public void setText(String text) {
        mFailureText.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // The listener is told only after the dialog is shown.
        if (mListener != null) {
            mListener.onDialogShow();
        }
    }

    @Override
    public void dismiss() {
        // Any Throwable from closing is swallowed, which also skips the internal callback.
        try {
            super.dismiss();
            if (mInternalCallback != null) {
                mInternalCallback.onDismiss();
            }
        } catch (Throwable tr) {
        }
    }

    // Notified after the dialog has been dismissed.
    public static interface InternalCallback {
        void onDismiss();
    }
    private InternalCallback mInternalCallback;
    public void setInternalCallback(InternalCallback callback) {
        mInternalCallback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener, a click only dismisses.
        if (mListener != null) {
            if (id == R.id.step_exchange) {
                mListener.onWatchVideo();
            } else if (id == R.id.step_exchange_giveup) {
                mListener.onGiveUp();
            } else if (id == R.id.close) {
                mListener.onClose();
            }
        }
        // Dismisses for every click, including views not matched above.
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // The superclass cancels the dialog when it is cancelable, which reaches dismiss; onBack
        // is then reported after that.
        super.onBackPressed();
        if (mListener != null) {
            mListener.onBack();
        }
    }
}
