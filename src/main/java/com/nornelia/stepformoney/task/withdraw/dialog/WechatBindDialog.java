/*
 * A dialog that asks the user to bind a WeChat account. Its bind button starts the login manager's
 * auth and closes the dialog at once, and its close icon only dismisses. The result arrives later
 * in a LoginStateCallback. On success the callback stores the auth flag and access token in
 * AppPreferences, and it shows a toast for success or failure.
 */
package com.nornelia.stepformoney.task.withdraw.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.d.WeChatLoginManager;
import com.cmcm.stimulate.dialog.CommonDialog;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;

public class WechatBindDialog extends CommonDialog {
    private TextView bindButton;

    public WechatBindDialog(Context context, IBinder iBinder) {
        super(context, iBinder);
    }

    @Override
    protected void onCreate() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_task_with_draw_wechat_hint, null);
        setContentView(contentView);

        initViews(contentView);
    }

    private void initViews(final View contentView) {
        bindButton = (TextView) contentView.findViewById(R.id.tv_bound_btn);
        // dismiss runs right after login is started, so the callbacks below fire with the dialog
        // already closed and use getContext() for their toasts.
        bindButton.setOnClickListener(v -> {
            startWechatAuth();
            dismiss();
        });

        contentView.findViewById(R.id.iv_dialog_bind_wechat_close).setOnClickListener(v -> dismiss());
    }

    private void startWechatAuth() {
        WeChatLoginManager.getInstance().login(getContext(), true, 3, new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                // the WeChat auth the withdraw page reads
                AppPreferences.getInstance().setWechatAuth(true);
                AppPreferences.getInstance().setWechatAccessToken(bean.getAccessToken());
                // The callback thread may have no Looper, so the Toast is shown from the
                // main thread's Looper.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), R.string.wechat_auth_success, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failure leaves the stored auth flag and token as they were. errorCode and
                // errorMsg are not used.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getContext(), R.string.wechat_auth_fail, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
