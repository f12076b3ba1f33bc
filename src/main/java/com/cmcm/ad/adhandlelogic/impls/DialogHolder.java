/*
 * Static slot for one Dialog, plus a shortcut that builds and shows an AdDialog. showAdDialog does
 * not store the dialog it creates; only setDialog fills the slot.
 */
package com.cmcm.ad.adhandlelogic.impls;

import android.app.Dialog;
import android.content.Context;

import com.cmcm.ad.model.NativeAd;

public class DialogHolder  {
    private static Dialog dialog = null;

    public static Dialog getDialog(){
        return dialog;
    }

    public static Dialog setDialog(AdDialog d){
        return dialog = d;
    }

    public static void showAdDialog(Context context, NativeAd dialogAd, String msg, String title, DialogChoiceListener listener){
        AdDialog.create(context,dialogAd,msg,title,listener);
    }
}
