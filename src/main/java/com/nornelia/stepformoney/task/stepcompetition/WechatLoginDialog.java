/*
 * Shows a full-screen, non-cancellable prompt that sends the user to the login screen.
 * showWechatLoginDialog builds it only when the network is available. onCreate inflates the view,
 * sets the listeners and text, sizes the window and queues a LoginReport with status 1 and action
 * 1. The login button dismisses the prompt, queues a status 1, action 3 report and starts
 * LoginActivity with the argument "17". The close button only dismisses.
 */
package com.nornelia.stepformoney.task.stepcompetition;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.R;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.telbenex.common.http.utils.HttpsUtils;

public class WechatLoginDialog extends Dialog {
    private TextView loginButton;
    private TextView contentText;
    private ImageView closeButton;
    private Activity activity;

    /**
     * Without network only a toast appears and no dialog is created.
     */
    public static void showWechatLoginDialog(final Activity activity) {
        boolean isNetWorkConnectivity;
        isNetWorkConnectivity = HttpsUtils.isNetworkAvailable(activity);
        if (!isNetWorkConnectivity) {
            Toast.makeText(activity, activity.getString(R.string.stepcompetition_please_check_net), Toast.LENGTH_SHORT).show();
        } else {
            new WechatLoginDialog(activity).show();
        }
    }

    /**
     * Private so every instance comes through the network check in showWechatLoginDialog.
     */
    private WechatLoginDialog(Activity activity) {
        super(activity, R.style.StepCompetitionCommonDialogTheme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because bindClickListeners uses the views it finds, including
        // contentText, whose text is set there.
        initView();
        bindClickListeners();
        initWindow();
        new LoginReport().setStatus((byte) 1).setAction((byte) 1).reportAsync();
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new LoginReport().setStatus((byte) 1).setAction((byte) 3).reportAsync();
                launchLogin();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentText.setText(activity.getString(R.string.stepcompetition_wechat_login_comtent));
    }

    private void launchLogin() {
        LoginActivity.startLogin(activity, "17");
    }

    /**
     * Skips super.show() when the dialog is already visible, so it is not shown again.
     */
    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_wechat_login, null);
        loginButton = (TextView) view.findViewById(R.id.tv_dialog_wechatlogin_login);
        contentText = (TextView) view.findViewById(R.id.tv_dialog_wechatlogin_content);
        closeButton = (ImageView) view.findViewById(R.id.iv_dialog_wechatlogin_close);
        setContentView(view);
        // With cancel disabled, the back key can't dismiss the prompt, leaving the two buttons as
        // the way out.
        setCancelable(false);
    }

    /**
     * Sets the window to the display's full width and height in pixels and centres it.
     */
    private void initWindow() {
        Window window = getWindow();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }
    /**
     * Posts the toast to the UI thread so it can be called from any thread.
     */
    private void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
