/*
 * Shows a login prompt whose button closes the dialog and starts the login screen through
 * LoginActivity.startLogin, passing the dialog's context and a fixed argument "5". The config
 * supplies only the context.
 */
package com.cmcm.stimulate.dialog;

import android.view.View;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.dialog.config.login.ILoginDialogConfig;

/**
 * 登录提示弹框，点击按钮后打开登录页
 */
public class LoginDialog extends BaseDialog{

    public LoginDialog(ILoginDialogConfig config) {
        super(config.getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stimulate_dialog_login;
    }

    @Override
    public void init(){
        findViewById(R.id.dialog_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss runs first, so the prompt is gone before the login screen opens.
                dismiss();
                LoginActivity.startLogin(getContext(), "5");
            }
        });
    }
}
