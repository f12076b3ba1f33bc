/*
 * Non-cancellable dialog that lists which of two permissions are missing. Its single button
 * notifies the listener and then closes the dialog. The message is fixed at construction from the
 * two boolean flags and does not change afterwards.
 */
package com.cm.coinmaster.permission;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cm.coinmaster.R;

public class ReminderDialog extends Dialog implements View.OnClickListener {
    private TextView contentView;
    private ReminderListener listener;
    private TextView nextButton;
    /**
     * Starts empty. The constructor appends one label for each flag that is false.
     */
    private String missingPermissions = "";

    public interface ReminderListener {
        void onNextStep();
    }

    public ReminderDialog(@NonNull Context context, ReminderListener listener, boolean hasMemoryPermission, boolean hasReadPermission) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        requestWindowFeature(1);
        setContentView(R.layout.guide_reminder_dialog);
        this.listener = listener;
        this.nextButton = (TextView) findViewById(R.id.guide_reminder_dialog_next_step);
        this.contentView = (TextView) findViewById(R.id.guide_reminder_dialog_content);
        this.nextButton.setOnClickListener(this);
        if (!hasMemoryPermission) {
            this.missingPermissions = "内存读取权限";
        }
        if (!hasReadPermission) {
            // A separator is added only when a first label is already present. With both flags
            // true, the list stays empty and the message ends with no labels.
            this.missingPermissions += (TextUtils.isEmpty(this.missingPermissions) ? "读取手机状态权限" : "、读取手机状态权限");
        }
        this.contentView.setText("因读取步数信息和步数兑换现金提现需要，\n请您提供以下权限:\n" + this.missingPermissions);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        if (keyEvent.getAction() == 0 && keyCode == 4) {
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onClick(View v) {
        // The listener may be null; the dialog still dismisses.
        if (this.listener != null) {
            this.listener.onNextStep();
        }
        dismiss();
    }
}
