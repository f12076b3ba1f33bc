/*
 * Shows a short toast at the top of the screen using a custom layout whose text view shows the
 * given text.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.onews.sdk.R;

public class ToastHelper {
    public static void showToast(Context context, @NonNull String text){
        // The toast_style root must be a LinearLayout, or this cast throws.
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.toast_style, null);

        TextView tv = (TextView) layout.findViewById(R.id.news_top_toast_text);
        tv.setText(text);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

}
