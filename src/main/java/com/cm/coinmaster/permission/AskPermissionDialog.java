/*
 * Explains why permissions are needed and, when its OK button is pressed, closes and asks the
 * shared PermissionManager for contacts, storage and phone-state access without a result callback.
 * Both the view inflation and that later request depend on the dialog having been built from an
 * Activity context. With any other context, onCreate sets no content view and the button handler
 * never requests anything.
 */
package com.cm.coinmaster.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cm.coinmaster.R;

public class AskPermissionDialog extends Dialog {
    /**
     * Stays null when the constructor gets a non-Activity context, which disables both the content
     * setup in onCreate and the request in the OK handler.
     */
    private Activity activity;

    public AskPermissionDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.activity != null) {
            View contentView = View.inflate(this.activity, R.layout.ask_permission_dialog_layout, null);
            setupViews(contentView);
            setContentView(contentView);
        }
    }

    private void setupViews(View contentView) {
        if (contentView != null) {
            ((TextView) contentView.findViewById(R.id.permission_ask_dialog_msg)).setText(getContext().getResources().getString(R.string.dialog_info_for_both));
            contentView.findViewById(R.id.permission_ask_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AskPermissionDialog.this.dismiss();
                    if (AskPermissionDialog.this.activity != null) {
                        // A null callback means the outcome is not reported back, and
                        // PermissionManager only asks for the permissions that are still not held.
                        PermissionManager.getInstance(AskPermissionDialog.this.activity).request(null, AskPermissionDialog.this.activity, "android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
                    }
                }
            });
        }
    }
}
