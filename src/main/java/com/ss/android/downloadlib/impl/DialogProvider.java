/*
 * Supplies the toast and dialog UI for the download library. showToast shows a short toast and
 * does nothing when the context is null. createDialog builds an AlertDialog from the
 * BackgroundExecutor fields and shows it immediately. Only after that does it apply outside-touch
 * cancelling, the cancel listener and the icon. Button and cancel events are each forwarded to
 * settings.clickCallback when one is set.
 */
package com.ss.android.downloadlib.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.ss.android.download.api.handler.DownloadUiHandler;
import com.ss.android.download.api.model.BackgroundExecutor;

/**
 * 该类提供各种dialog样式的统一的入口
 **/
public class DialogProvider implements DownloadUiHandler {

    @Override
    public void showToast(@Nullable Context context, String message, Drawable drawable, int duration) {
        if (context == null) {
            return;
        }
        // The duration is always Toast.LENGTH_SHORT.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog createDialog(@NonNull BackgroundExecutor settings) {
        return buildDialog(settings);
    }


    private static Dialog buildDialog(BackgroundExecutor settings) {
        // Null settings yield a null dialog instead of an exception.
        if (settings == null) {
            return null;
        }

        // The builder chain ends in show(), so the dialog is already on screen when the settings
        // below are applied to it.
        AlertDialog dialog = new AlertDialog.Builder(settings.context)
                .setTitle(settings.title)
                .setMessage(settings.message)
                .setPositiveButton(settings.positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clickCallback is checked at click time, so settings without a callback
                        // still produce working buttons that simply dismiss the dialog.
                        if (settings.clickCallback != null) {
                            settings.clickCallback.onPositiveClick(dialog);
                        }
                    }
                })
                .setNegativeButton(settings.negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (settings.clickCallback != null) {
                            settings.clickCallback.onNegativeClick(dialog);
                        }
                    }
                })
                .show();

        dialog.setCanceledOnTouchOutside(settings.cancelableOnTouchOutside);
        // Cancel fires on back press, or on an outside touch when cancelableOnTouchOutside is
        // true, and not on button clicks. Callers can therefore tell a dismissal apart from a
        // choice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (settings.clickCallback != null) {
                    settings.clickCallback.onCancel(dialog);
                }
            }
        });
        // The icon is set only when one is given, so the dialog keeps its default icon otherwise.
        if (settings.icon != null) {
            dialog.setIcon(settings.icon);
        }
        return dialog;
    }
}
