/*
 * Shows short messages through one shared Toast built from the app-wide context; resource IDs are
 * resolved to text and passed to showToast, which updates and re-shows the existing toast instead
 * of creating another.
 */
package com.telbenex.keyboard.view;

import android.content.Context;
import android.widget.Toast;

import com.telbenex.keyboard.commonutils.AppContext;

public class ToastHelper {

    /**
     * Created lazily on the first show, then reused by every later call.
     */
    private static Toast toast;

    public static void showToastRes(int res, int duration){
        Context context = AppContext.getInstance().getContext();
        // Without a context, nothing is shown.
        if(context != null){
                try {
                    String value = context.getString(res);
                    showToast(value, duration);
                }catch(Exception e){

                }
        }
    }

    public static void showToast(String string, int duration){
        Context context = AppContext.getInstance().getContext();
        if(context != null) {
            if(toast != null){
                toast.setText(string);
                toast.setDuration(duration);
                toast.show();
            }else {
                toast = Toast.makeText(context, string, duration);
                toast.show();
            }
        }
    }
}
