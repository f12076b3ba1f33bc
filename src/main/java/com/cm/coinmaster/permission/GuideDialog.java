/*
 * Shows a message dialog whose buttons depend on type. Type 0 offers only a dismiss button. Type 1
 * adds a button that opens this app's system details page and relabels dismiss as exit. With a
 * listener attached, exit reports onExit and then ends the process. Every other click closes the
 * dialog afterwards. When a listener is given, neither back nor an outside touch can cancel the
 * dialog, so the buttons are the only way out.
 */
package com.cm.coinmaster.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cm.coinmaster.R;

public class GuideDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    TextView dismissView;
    TextView okView;
    /**
     * Read by PermissionFlow's listener. Values other than 0 or 1 leave the settings button's
     * visibility as laid out and make the dismiss button only close the dialog.
     */
    public int type;
    TextView valueView;
    TextView titleView;
    private GuideDialogListener listener;

    public interface GuideDialogListener {
        void onDismissed();

        void onExit();

        void onOpenSettings();
    }

    public GuideDialog(@NonNull Context context, String value, int type, GuideDialogListener listener) {
        super(context, R.style.dialog);
        // Without a listener, only outside-touch cancelling is switched on, and setCancelable is
        // left at the Dialog default.
        if (listener != null) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            setCanceledOnTouchOutside(true);
        }
        requestWindowFeature(1);
        setContentView(R.layout.guide_dialog);
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setText(R.string.guide_location_settings_title);
        this.valueView = (TextView) findViewById(R.id.value);
        this.valueView.setText(value);
        this.okView = (TextView) findViewById(R.id.ok);
        this.okView.setText(R.string.guide_location_settings_option_settings);
        this.dismissView = (TextView) findViewById(R.id.dismiss);
        this.dismissView.setText(R.string.guide_location_settings_option_dismiss);
        this.type = type;
        this.listener = listener;
        if (this.type == 0) {
            this.dismissView.setText(R.string.guide_location_settings_option_dismiss);
            this.okView.setVisibility(View.GONE);
        } else if (this.type == 1) {
            this.dismissView.setText(R.string.guide_location_settings_option_exit);
            this.okView.setVisibility(View.VISIBLE);
        }
        this.okView.setOnClickListener(this);
        this.dismissView.setOnClickListener(this);
        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == this.okView) {
            // Targets this package's application-details screen. FLAG_ACTIVITY_NEW_TASK lets the
            // start work even when the dialog's context is not an Activity.
            Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            mIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(mIntent);
            if (this.listener != null) {
                this.listener.onOpenSettings();
            }
        } else if (v == this.dismissView) {
            // A dismiss click with no listener, or with a type other than 0 or 1, just falls
            // through to dismiss below.
            if (this.type == 0 && this.listener != null) {
                this.listener.onDismissed();
            } else if (this.type == 1 && this.listener != null) {
                this.listener.onExit();
                // The process ends right after onExit returns, so the dismiss call below is never
                // reached on this path.
                System.exit(0);
            }
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        if (keyEvent.getAction() == 0 && keyCode == 4) {
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
