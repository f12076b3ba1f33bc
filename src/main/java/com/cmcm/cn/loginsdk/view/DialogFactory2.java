/*
 * Builds LoadingDialog instances set up as cancelable progress dialogs and returns them without
 * showing them.
 */
package com.cmcm.cn.loginsdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class DialogFactory2 {

    public static ProgressDialog createProgressDialog(Context context, int titleId,
                                                      int messageId, DialogInterface.OnCancelListener onCancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        // LoadingDialog overrides setTitle(int) to store the resolved string as its loading
        // message, so titleId becomes the visible text.
        dialog.setTitle(titleId);
        dialog.setMessage(context.getString(messageId));
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        // This variant can be cancelled with back or by touching outside; the titled variant below
        // allows back only.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    public static ProgressDialog createTitledProgressDialog(Context context, String title, String message, DialogInterface.OnCancelListener onCancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, 0);
        // An empty or null title leaves the message unset, so LoadingDialog hides its text view.
        if (!TextUtils.isEmpty(title)) {
            dialog.setLoadingMessage(title);
        }
        dialog.setMessage(message);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }
}
