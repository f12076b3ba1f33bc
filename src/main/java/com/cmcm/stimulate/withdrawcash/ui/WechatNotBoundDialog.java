/*
 * Dialog that prompts the user to bind WeChat: its single button starts a WeChat login through
 * WeChatLoginManager and then closes the dialog. The login result arrives later through
 * LoginStateCallback and is reported only by a toast. That toast is posted to the main thread and
 * built from mContext, so it still shows after the dialog is gone. WithDrawCashDialog opens this
 * dialog after clearing the stored WeChat authorization.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.d.WeChatLoginManager;

public class WechatNotBoundDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Button mBoundBtn;
    
    public WechatNotBoundDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_unbound_dialog);
        setCanceledOnTouchOutside(true);
        initDialog();
        initView();
    }
    
    /**
     * Hides the platform title divider if one is found and makes the window background
     * transparent, so only the layout's own background shows.
     */
    private void initDialog() {
        if (null != mContext) {
            int divierId = mContext.getResources().getIdentifier("android:id/titleDivider",
                    null, null);
            View divider = findViewById(divierId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    
    private void initView() {
        mBoundBtn = (Button)findViewById(R.id.bound_btn);
        mBoundBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login is only started here; dismissal happens right away and does not wait for the
        // callback.
        if (v.getId() == R.id.bound_btn) {
            requestWx();
            dismiss();
        }
    }
    
    private void requestWx() {
        WeChatLoginManager mWeChatLoginManager = WeChatLoginManager.getInstance();
        mWeChatLoginManager.login(mContext, true, 3, new LoginStateCallback() {

            @Override
            public void onSuccess(UserInfoBean userInfo) {
                // The callback thread may have no Looper, so the Toast is shown from the main
                // thread's Looper.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, R.string.wechat_auth_success, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
                // The error code and message are not shown; every failure gets the same toast.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, R.string.wechat_auth_fail, Toast.LENGTH_SHORT).show());
            }

        });
    }
    

}
