/*
 * A singleton that shows the step exchange limit dialog with the given text, one at a time.
 * showDialog skips an inactive activity and a dialog that is already showing. Otherwise it creates
 * a fresh dialog each time, and the dialog's internal dismiss callback clears mDialog so that a
 * later call can show it again.
 */
package com.cmcm.stimulate.dialog.common;

import android.content.Context;

import com.cmcm.stimulate.dialog.StepExchangeLimitDialog;
import com.cmcm.stimulate.dialog.listener.StepExchangeDialogListener;
import com.cmcm.stimulate.util.ActivityUtils;

public class StepExchangeLimitDialogManager {

    StepExchangeLimitDialog mDialog;

    public static StepExchangeLimitDialogManager getInstance(){
        return INSTANCE.sInstance;
    }

    static class INSTANCE{
        final static StepExchangeLimitDialogManager sInstance = new StepExchangeLimitDialogManager();
    }

    public void showDialog(Context context, String desc, StepExchangeDialogListener listener){
        if(!ActivityUtils.isActivityActive(context)){
            return;
        }
        if (mDialog != null && mDialog.isShowing()){
            return;
        }
        mDialog = new StepExchangeLimitDialog(context);
        mDialog.setListener(listener);
        mDialog.setText(desc);
        mDialog.setInternalCallback(new StepExchangeLimitDialog.InternalCallback() {
            @Override
            public void onDismiss() {
                // Dropping the reference after dismissal lets the next showDialog pass the
                // isShowing check and build a new dialog.
                mDialog = null;
            }
        });
        mDialog.show();
    }
}
