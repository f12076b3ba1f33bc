/*
 * A permission prompt built on CommonDialog, with an icon, title, message, and cancel and confirm
 * buttons. onCreate inflates the layout and looks up the views. The chained setters then fill them
 * in and attach click handlers. Because the setters use fields assigned in initViews, they only
 * work once onCreate has run.
 */
package com.nornelia.stepformoney.view;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelia.stepformoney.run.R;
import com.cmcm.stimulate.dialog.CommonDialog;

public class PermissionDialog extends CommonDialog {

   private TextView titleView;
   private TextView contentView;
   private ImageView iconView;
   private TextView cancelButton;
   private TextView confirmButton;



    public PermissionDialog(Context context,IBinder token) {
        super(context, token);
    }

    /**
     * The inflated layout has no parent; setContentView attaches it to the dialog.
     */
    @Override
    protected void onCreate() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_run_permission, null));
        initViews();

    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.tv_dialog_permission_cancle);
        confirmButton = (TextView) findViewById(R.id.tv_dialog_permission_setting);
        titleView = (TextView) findViewById(R.id.tv_dialog_permission_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_permission_content);
        iconView = (ImageView) findViewById(R.id.iv_dialog_permission_title);
    }

    /**
     * Each setter returns this, so calls can be chained.
     */
    public PermissionDialog setIconRes(int iconRes) {
        iconView.setImageResource(iconRes);
        return this;
    }

    /**
     * A null or empty title keeps whatever text the layout already has.
     */
    public PermissionDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * A null or empty message keeps the layout's own text.
     */
    public PermissionDialog setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        return this;
    }

    /**
     * The listener is only attached; it does not close the dialog by itself.
     */
    public PermissionDialog setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public PermissionDialog setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        return this;
    }


}
