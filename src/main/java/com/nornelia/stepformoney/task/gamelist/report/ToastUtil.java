/*
 * Shows short toasts through one shared static Toast, so a new message replaces the text of the
 * current one instead of queuing another. The first caller's Context stays referenced by that
 * Toast.
 */
package com.nornelia.stepformoney.task.gamelist.report;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast = null;

    public static void show(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
