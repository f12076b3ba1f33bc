package com.telbenex.keyboard.commonutils.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A dialog that builds its views in initViews() and sizes its window by getDialogWidth()/getDialogHeight().
 * With a window token it is shown as a sub-panel of that window (e.g. from a service's view).
 */
public abstract class BaseDialog extends Dialog {

    private final Context mHostContext;
    private final IBinder mToken;

    public BaseDialog(Context context, IBinder token) {
        super(context);
        mHostContext = context;
        mToken = token;
    }

    protected abstract void initViews();

    /** The context the dialog was made with. */
    public Context getHostContext() {
        return mHostContext;
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (mToken != null) {
                params.token = mToken;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
            }
            getWindow().setAttributes(params);
            getWindow().setLayout(getDialogWidth(), getDialogHeight());
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
