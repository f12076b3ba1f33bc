package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the gift and feedback screens.
 */
public class CustomToast {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
