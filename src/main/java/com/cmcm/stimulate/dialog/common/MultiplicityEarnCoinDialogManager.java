/*
 * A singleton that keeps at most one multiplier coin dialog alive at a time. showMultipDialog
 * returns early when the context's activity is not active or a dialog is already showing.
 * Otherwise it builds a new dialog with the listener, the multiple and the countdown, and the
 * dialog's internal dismiss callback clears the held reference so that the next call can create
 * one.
 */
package com.cmcm.stimulate.dialog.common;

import android.content.Context;

import com.cmcm.stimulate.dialog.MultiplicityEarnCoinDialog;
import com.cmcm.stimulate.dialog.listener.MultiEarnCoinDialogListener;
import com.cmcm.stimulate.util.ActivityUtils;

public class MultiplicityEarnCoinDialogManager {

    MultiplicityEarnCoinDialog mDialog;

    public static MultiplicityEarnCoinDialogManager getInstance(){
        return INSTANCE.sInstance;
    }

    /**
     * Holder class: the instance is created when getInstance first touches this class, through
     * class initialization.
     */
    static class INSTANCE{
        final static MultiplicityEarnCoinDialogManager sInstance = new MultiplicityEarnCoinDialogManager();
    }

    public void showMultipDialog(Context context,int multiplicity,int countdownTime,MultiEarnCoinDialogListener listener){

        if(!ActivityUtils.isActivityActive(context)){
            return;
        }
        if (mDialog != null && mDialog.isShowing()){
            return;
        }
        mDialog = new MultiplicityEarnCoinDialog(context);
        mDialog.setListener(listener);
        mDialog.setInternalCallback(new MultiplicityEarnCoinDialog.InternalCallback() {
            @Override
            public void onDismiss() {
                mDialog = null;
            }
        });
        mDialog.setMultiple(multiplicity);
        mDialog.setCountDown(countdownTime);
        mDialog.show();
    }
}
