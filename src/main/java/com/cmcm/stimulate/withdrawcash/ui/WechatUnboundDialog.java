/*
 * A dialog whose bind button starts an auth request through the WechatWithdrawParams singleton and
 * closes the dialog at once. The result arrives later in a callback, which posts a success or
 * failure toast to the main thread. The layout and button listener are only set up in onCreate, so
 * the button works only after the dialog is shown. Touching outside the dialog cancels it.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatWithdrawParams;

public class WechatUnboundDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor's context, kept for the result toasts, which can appear after the dialog is
     * dismissed.
     */
    private Context context;
    private Button boundButton;

    public WechatUnboundDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_unbound_dialog);
        setCanceledOnTouchOutside(true);

        initViews();
    }


    private void initViews() {
        boundButton = (Button) findViewById(R.id.bound_btn);
        boundButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bound_btn) {

            // The request starts before dismiss, and the dialog closes without waiting for the
            // result.
            bindWechat();
            dismiss();
        }
    }


    private void bindWechat() {

        // The dialog's own context is passed for the request, while the toasts use the stored
        // constructor context.
        WechatWithdrawParams.getInstance().requestAuth(1, getContext(), true, new WechatWithdrawParams.AuthCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // The result may be delivered off the main thread, so the toast is shown from the
                // main thread's Looper.
                if (isSuccess) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.wechat_auth_success, Toast.LENGTH_SHORT).show());
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.wechat_auth_fail, Toast.LENGTH_SHORT).show());
                }

            }
        });

    }
}
