/*
 * Shows an ad that the caller has already loaded, inside a dialog with a close button. When an ad
 * was given, init posts the ad view building through ThreadUtil. The built view is added to the
 * dialog's layout, and either clicking the ad or pressing close dismisses the dialog.
 */
package com.cmcm.stimulate.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.widget.ad.AdHomeDialogView;
import com.telbenex.keyboard.commonutils.ThreadUtil;

public class BrandAdDialog extends BaseDialog{

    /**
     * May be null, in which case no ad view is built and the layout is left as inflated.
     */
    private NativeAd mAd;
    private LinearLayout mAdLayout;

    public BrandAdDialog(Context context, NativeAd ad) {
        super(context);
        mAd = ad;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ad_brand;
    }

    @Override
    public void init() {
        initView();
        initAd();
    }

    private void initView(){
        mAdLayout = (LinearLayout) findViewById(R.id.dialog_ad_layout);
        View close = findViewById(R.id.dialog_brand_ad_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    private void initAd() {
        if(mAd != null){
            showAd(mAd);
        }
    }


    private void showAd(final NativeAd ad) {
        ThreadUtil.post(0,new Runnable() {
            @Override
            public void run() {
                // The anonymous subclass links an ad click to closing this dialog.
                AdHomeDialogView dialogView = new AdHomeDialogView(getContext()) {
                    @Override
                    public void onClickAd() {
                        dismiss();
                    }
                };
                if(dialogView != null){
                    dialogView.bindData(ad);
                    if (dialogView.getView() != null) {
                        dialogView.getView().setBackgroundColor(0xffffffff);
                    }
                    dialogView.show();
                    View view = dialogView.getView();
                    if (view != null) {
                        mAdLayout.addView(view);
                    }
                    // The layout is hidden when bindData produced no view to add.
                    mAdLayout.setVisibility(view == null ? View.GONE : View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void dismiss() {
        try {
            // Dismisses only while the dialog is showing, so a close tap and an ad click together
            // cause a single dismissal. Any exception thrown here is swallowed.
            if(isShowing()){
                super.dismiss();

            }
        }catch (Exception e){

        }
    }
}
