/*
 * Builds a two-button confirmation dialog. onCreate inflates the layout, and bindViews keeps the
 * title, the content text and both buttons in fields. Every setter returns the dialog for chaining
 * and does nothing while its view is still null, so calls made before the views are bound are
 * lost. The text setters skip any string that StringCodec.isEmpty flags, which leaves the text
 * already shown in place.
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

public class PermissionSureDialog extends CommonDialog {

    private Button leftButton, rightButton;
    private TextView contentText, titleText;

    public PermissionSureDialog(Context context) {
        super(context, null);
    }

    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_locker_permission_sure, null);
        setContentView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        leftButton = (Button) view.findViewById(R.id.btn_dialog_locker_permission_fix_left);
        rightButton = (Button) view.findViewById(R.id.btn_dialog_locker_permission_fix_right);
        contentText = (TextView) view.findViewById(R.id.tv_dialog_locker_permission_fix_content);
        titleText = (TextView) view.findViewById(R.id.tv_dialog_locker_permission_fix_title);
    }

    /**
     * The title changes only when the argument is non-empty, so this method cannot blank the
     * title.
     */
    public PermissionSureDialog setTitle(String titleStr) {
        if (titleText != null && !StringCodec.isEmpty(titleStr)) {
            titleText.setText(titleStr);
        }
        return this;
    }

    public PermissionSureDialog setLeftText(String leftStr) {
        if (leftButton != null && !StringCodec.isEmpty(leftStr)) {
            leftButton.setText(leftStr);
        }
        return this;
    }

    public PermissionSureDialog setRightText(String rightStr) {
        if (rightButton != null && !StringCodec.isEmpty(rightStr)) {
            rightButton.setText(rightStr);
        }
        return this;
    }

    /**
     * Unlike the text setters, this passes a null listener through to setOnClickListener, which
     * removes any listener set earlier.
     */
    public PermissionSureDialog setLeftListener(View.OnClickListener l) {
        if (leftButton != null) {
            leftButton.setOnClickListener(l);
        }
        return this;
    }

    public PermissionSureDialog setRightListener(View.OnClickListener l) {
        if (rightButton != null) {
            rightButton.setOnClickListener(l);
        }
        return this;
    }

    /**
     * An empty string, as judged by StringCodec.isEmpty, leaves the message already shown
     * unchanged instead of clearing it.
     */
    public PermissionSureDialog setContent(@NonNull String content) {
        if (contentText != null && !StringCodec.isEmpty(content)) {
            contentText.setText(content);
        }
        return this;
    }
}
