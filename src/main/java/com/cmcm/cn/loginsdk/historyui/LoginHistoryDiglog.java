/*
 * Fills a caller-supplied dialog with the saved accounts from UserInfoStore and sizes it to a
 * centered 314 by 253 dp window. Tapping an account passes that user to the LoginStateCallback and
 * closes the dialog; tapping the add-account row only closes it. When the store holds no users,
 * show does nothing.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

import java.util.List;

public class LoginHistoryDiglog {
    private Context mContext;
    private final static int DLG_WIDTH = 314;
    private final static int DLG_HEIGHT = 253;
    private Dialog mDialog;
    /**
     * Set while the view is built: true when the stored user list is empty, which makes show a
     * no-op.
     */
    private boolean isNon = false;
    private LoginStateCallback loginStateCallback;

    @Deprecated
    public LoginHistoryDiglog(Context content, AlertDialog dialog, LoginStateCallback callback) {
        this.mContext = content;
        mDialog = dialog;
        // The view is built before the callback field is assigned; this works because the item
        // listener reads loginStateCallback at click time, not when it is attached.
        View login = getLoginView();
        mDialog.setContentView(login);
        adjustDialog();
        loginStateCallback = callback;
    }

    public void show() {
        if (!isNon && mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void adjustDialog() {
        if (mDialog != null) {
            Window dialogWindow = mDialog.getWindow();
            // Lets the lock screen activate while this window is visible and the screen is on.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = dp2px(DLG_WIDTH);
            lp.height = dp2px(DLG_HEIGHT);
            dialogWindow.setAttributes(lp);
        }
    }


    private View getLoginView() {

        try {
            View view = View.inflate(mContext, R.layout.dlg_login, null);

            // 添加账号
            view.findViewById(R.id.rlAddAccount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            ListView lvUsers = (ListView) view.findViewById(R.id.lvUsers);
            final List<UserInfoBean> userInfos = UserInfoStore.getInstance(mContext).getAllUsers();
            isNon = userInfos.isEmpty();
            final UserAdapter userAdapter = new UserAdapter(mContext, userInfos);
            lvUsers.setAdapter(userAdapter);

            lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // With no callback a tap does nothing, not even close the dialog.
                    if (loginStateCallback != null) {
                        try {
                            // 回调
                            loginStateCallback.onSuccess(userInfos.get(position));
                        } catch (Throwable e) {
                            // Any Throwable from the list lookup or from onSuccess is reported as
                            // error code 3 with the text "null".
                            loginStateCallback.onError(3, "null");
                        }
                        // 关闭
                        dismiss();
                    }

                }
            });

            return view;

        } finally {

        }
    }

    /**
     * 转换单位:dp->px
     */
    public int dp2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, 253 dp gives
        // 379.5 + 0.5 = 380 px.
        return (int) (mContext.getResources().getDisplayMetrics().density * (dp) + 0.5f);
    }

}
