/*
 * Guide dialog that shows a permission reminder text and, depending on its mode, offers either
 * only a dismiss button, or a button that opens this app's system settings page plus an exit
 * button. A non-null Listener makes the dialog closable only through its buttons and receives one
 * callback per button: onSettings, onDismiss2 in dismiss mode, or onExit in exit mode. A click
 * ends by dismissing the dialog, except that in exit mode with a listener the process is
 * terminated right after onExit.
 */
package com.nornelia.stepformoney.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nornelia.stepformoney.R;

public class PermissionGuideDialog extends Dialog
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * MODE_DISMISS hides the settings button. MODE_EXIT shows it and relabels the dismiss button
     * as exit. Any other value leaves the settings button as the layout declares it.
     */
    public static final int MODE_DISMISS = 0;
    public static final int MODE_EXIT = 1;
    private Listener listener;
    /**
     * Public so that PermissionHelper's listener can compare it with its own mode constants;
     * defaults to MODE_DISMISS.
     */
    public int mode = 0;

    TextView titleView;
    TextView messageView;
    TextView okButton;
    TextView dismissButton;

    public PermissionGuideDialog(@NonNull Context context, String reminderText, int mode, Listener listener) {
        super(context, R.style.dialog);
        // With a listener, neither outside touches nor the back key can close the dialog. Without
        // one, outside touches close it and back-key cancel keeps the Dialog default.
        if (listener != null) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_dialog);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.guide_location_settings_title);
        messageView = (TextView) findViewById(R.id.value);
        messageView.setText(reminderText);
        okButton = (TextView) findViewById(R.id.ok);
        okButton.setText(R.string.guide_location_settings_option_settings);
        dismissButton = (TextView) findViewById(R.id.dismiss);
        dismissButton.setText(R.string.guide_location_settings_option_dismiss);
        this.mode = mode;
        this.listener = listener;
        if (this.mode == MODE_DISMISS) {
            dismissButton.setText(R.string.guide_location_settings_option_dismiss);
            okButton.setVisibility(View.GONE);
        } else if (this.mode == MODE_EXIT) {
            dismissButton.setText(R.string.guide_location_settings_option_exit);
            okButton.setVisibility(View.VISIBLE);
        }

        // This dialog is its own click, cancel and dismiss listener; onClick tells the two buttons
        // apart by object identity.
        okButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            Intent intent = new Intent();
            // Opens the system details page for this app's own package. FLAG_ACTIVITY_NEW_TASK is
            // required because getContext() need not be an Activity.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            if (listener != null) {
                listener.onSettings();
            }
        } else if (view == dismissButton) {
            // Listener callbacks fire only when a listener was supplied. In exit mode the process
            // ends right after onExit, so the dismiss() below is not reached.
            if (mode == MODE_DISMISS && listener != null) {
                listener.onDismiss2();
            } else if (mode == MODE_EXIT && listener != null) {
                listener.onExit();
                System.exit(0);
            }
        }
        dismiss();
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * One callback per button outcome. onDismiss2 belongs to the dismiss-mode button and is
     * separate from Dialog's own onDismiss.
     */
    public interface Listener {
        void onSettings();
        void onDismiss2();
        void onExit();
    }
}
