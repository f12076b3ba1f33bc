/*
 * Builds a two-button confirmation dialog from the dialog_locker_permission_sure_setting layout,
 * using the same view ids and the same chainable setters as PermissionSureDialog. The views must
 * be bound by onCreate before the setters have any effect. Until then each setter finds its field
 * null and silently does nothing.
 */
package com.nornelia.stepformoney.locker.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.cm.gags.common.StringCodec;
import com.cmcm.stimulate.dialog.CommonDialog;

public class PermissionSureSettingDialog extends CommonDialog {

    private Button leftButton, rightButton;
    private TextView contentText, titleText;

    public PermissionSureSettingDialog(Context context) {
        super(context, null);
    }

    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_locker_permission_sure_setting, null);
        setContentView(view);
        bindViews(view);
    }

    /**
     * These are the same ids PermissionSureDialog looks up. If this layout lacks one of them,
     * findViewById returns null, that field stays null, and its setters become no-ops.
     */
    private void bindViews(View view) {
        leftButton = (Button) view.findViewById(R.id.btn_dialog_locker_permission_fix_left);
        rightButton = (Button) view.findViewById(R.id.btn_dialog_locker_permission_fix_right);
        contentText = (TextView) view.findViewById(R.id.tv_dialog_locker_permission_fix_content);
        titleText = (TextView) view.findViewById(R.id.tv_dialog_locker_permission_fix_title);
    }

    public PermissionSureSettingDialog setTitle(String titleStr) {
        if (titleText != null && !StringCodec.isEmpty(titleStr)) {
            titleText.setText(titleStr);
        }
        return this;
    }

    /**
     * A button label changes only for a string StringCodec.isEmpty does not flag, so an empty
     * label keeps the text already on the button.
     */
    public PermissionSureSettingDialog setLeftText(String leftStr) {
        if (leftButton != null && !StringCodec.isEmpty(leftStr)) {
            leftButton.setText(leftStr);
        }
        return this;
    }

    public PermissionSureSettingDialog setRightText(String rightStr) {
        if (rightButton != null && !StringCodec.isEmpty(rightStr)) {
            rightButton.setText(rightStr);
        }
        return this;
    }

    /**
     * A null listener is handed straight to the button and removes any earlier one, whereas the
     * text setters ignore empty input.
     */
    public PermissionSureSettingDialog setLeftListener(View.OnClickListener l) {
        if (leftButton != null) {
            leftButton.setOnClickListener(l);
        }
        return this;
    }

    public PermissionSureSettingDialog setRightListener(View.OnClickListener l) {
        if (rightButton != null) {
            rightButton.setOnClickListener(l);
        }
        return this;
    }

    /**
     * Empty content is skipped, so the layout's default message, or the last one set, stays
     * visible.
     */
    public PermissionSureSettingDialog setContent(@NonNull String content) {
        if (contentText != null && !StringCodec.isEmpty(content)) {
            contentText.setText(content);
        }
        return this;
    }
}
