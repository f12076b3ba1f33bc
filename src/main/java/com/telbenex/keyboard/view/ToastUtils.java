/*
 * Shows short messages through one shared Toast, taking the context from DeviceInfoHelper and
 * doing nothing when that context is null.
 */
package com.telbenex.keyboard.view;

import android.content.Context;
import android.widget.Toast;

import com.telbenex.keyboard.DeviceInfoHelper;

public class ToastUtils {
    private static Toast toast;

    public static void showToastById(int redId, int time) {
        Context context = DeviceInfoHelper.getContext();
        if (context != null) {
            showToastText(context.getString(redId), time);
        }
    }

    public static void showToastText(String msg, int time) {
        Context context = DeviceInfoHelper.getContext();
        if (context != null) {
            try {
                // While the shared toast is on screen, the new message is dropped; otherwise the
                // toast is reused with the new text and duration. Any exception here leads to a
                // fresh toast.
                if (!toast.getView().isShown()) {
                    toast.setText(msg);
                    toast.setDuration(time);
                    toast.show();
                }
            } catch (Exception e) {
                // no toast created yet: make a new one
                toast = Toast.makeText(context, msg, time);
                toast.show();
            }
        }
    }
}
