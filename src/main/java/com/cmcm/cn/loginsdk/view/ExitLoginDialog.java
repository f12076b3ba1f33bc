/*
 * Confirmation dialog for logging out. The exit button calls LoginSDK logout and, when a response
 * arrives, hands the dialog to the caller's ExitCallback; the cancel button just closes it.
 * Showing, exiting and cancelling each send an analytics event, with codes 1, 2 and 3.
 */
package com.cmcm.cn.loginsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.net.HttpRequester;
import com.telbenex.keyboard.commonutils.dialog.BaseDialog2;

public class ExitLoginDialog extends BaseDialog2 implements View.OnClickListener {

    /**
     * Action codes sent as "action=N" in the quzouzou_logout event: 1 for shown, 2 for exit, 3 for
     * cancel.
     */
    private final int showAction = 1;
    private final int exitAction = 2;
    private final int cancelAction = 3;
    private TextView exitButton;
    private TextView cancelButton;
    private ExitCallback callback;

    public ExitLoginDialog(Context context, ExitCallback callback) {
        super(context, null);
        this.callback = callback;
    }

    @Override
    protected void onCreate() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit_login, null));
        bindViews();
    }

    private void bindViews() {
        exitButton = (TextView) findViewById(R.id.dialog_exit_login_exitbtn);
        cancelButton = (TextView) findViewById(R.id.dialog_exit_login_canclebtn);
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void logout2(final Dialog dialog) {
        // The callback fires on any response, whatever status or errorCode the logout reports.
        LoginSDK.getInstance().logout(new HttpRequester.ResponseListener() {
            @Override
            public void onResponse(int status, int errorCode, String errorMsg, String data) {
                if (callback != null) {
                    callback.onConfirm(dialog);
                }
            }

        });
    }

    @Override
    public void show() {
        super.show();
        reportAction(showAction);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before either branch runs, so onConfirm receives a dialog that
        // is already dismissed.
        dismiss();
        if (id == R.id.dialog_exit_login_exitbtn) {
            reportAction(exitAction);
            logout2(this);
        } else if (id == R.id.dialog_exit_login_canclebtn) {
            reportAction(cancelAction);
            dismiss();
        }
    }

    private void reportAction(int action) {
        // Each report is one event whose data string is built from the action code, for example
        // "action=2" for exit.
        KInfocClient.getInstance().send("quzouzou_logout", "action="+action, true);
    }

    public interface ExitCallback {
        void onConfirm(Dialog exitDialog);
    }
}
