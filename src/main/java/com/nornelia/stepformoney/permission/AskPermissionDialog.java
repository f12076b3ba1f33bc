/*
 * Shows a dialog explaining that storage, phone-state and fine-location permissions are needed. On
 * confirm it closes itself and passes those three permissions to the shared PermissionsManager for
 * a system request. The dialog keeps the Activity given at construction; when the context is not
 * an Activity, no content view is built and the button path never runs.
 */
package com.nornelia.stepformoney.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.nornelia.stepformoney.R;

public class AskPermissionDialog extends Dialog {

    /**
     * Null unless the constructor received an Activity; onCreate and the OK handler both check it
     * before use.
     */
    private Activity activity;

    public AskPermissionDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(activity != null){
            View contentView = View.inflate(activity, R.layout.ask_permission_dialog_layout, null);
            setupViews(contentView);
            setContentView(contentView);
        }
    }

    private void setupViews(View contentView){
        if(contentView != null){
            TextView msgTextView = (TextView) contentView.findViewById(R.id.permission_ask_dialog_msg);
            msgTextView.setText(getContext().getResources().getString(R.string.dialog_info_for_both));
            contentView.findViewById(R.id.permission_ask_dialog_btn_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed before the request is made. The request
                            // carries a null callback, so PermissionsManager stores no listener
                            // and the grant outcome is never reported back here.
                            dismiss();
                            if(activity != null)
                                PermissionsManager.getInstance(activity).requestPermissions(null, activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                    }
            );
        }
    }
}
