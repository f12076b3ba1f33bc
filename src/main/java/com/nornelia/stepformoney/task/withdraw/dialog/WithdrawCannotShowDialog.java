/*
 * A dialog with a title, a body text, a close icon and a bottom button, where the icon and the
 * button both dismiss it by default. Callers set the texts and an optional button listener through
 * setters that return the dialog, so the calls can be chained.
 */
package com.nornelia.stepformoney.task.withdraw.dialog;

import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.cm.gags.common.StringUtils;
import com.cmcm.stimulate.dialog.CommonDialog;

/**
 * 无法进入提现时的提示弹窗
 */
public class WithdrawCannotShowDialog extends CommonDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView bottomButton;

    public WithdrawCannotShowDialog(Context context, IBinder iBinder) {
        super(context, iBinder);
    }

    @Override
    protected void onCreate() {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_withdraw_can_not_show, null);
        setContentView(contentView);

        initViews(contentView);
    }

    private void initViews(final View contentView) {
        contentView.findViewById(R.id.iv_dialog_withdraw_success_close).setOnClickListener(v -> dismiss());
        // setBottomButtonListener replaces this default listener when it is given a non-null
        // listener.
        contentView.findViewById(R.id.tv_ac_task_with_draw_bottom_btn).setOnClickListener(v -> dismiss());

        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_withdraw_title);
        // this. is needed because the parameter named contentView hides the field of the same
        // name.
        this.contentView = (TextView) contentView.findViewById(R.id.tv_dialog_withdraw_content);
        bottomButton = (TextView) contentView.findViewById(R.id.tv_ac_task_with_draw_bottom_btn);
    }

    /**
     * Each text setter does nothing while its view is null or the text is empty, which leaves the
     * layout's own text in place.
     */
    public WithdrawCannotShowDialog setTitleText(final String text) {
        if (titleView != null && !StringUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        return this;
    }

    public WithdrawCannotShowDialog setContentText(final String text) {
        if (contentView != null && !StringUtils.isEmpty(text)) {
            contentView.setText(text);
        }
        return this;
    }

    public WithdrawCannotShowDialog setBottomButtonText(final String text) {
        if (bottomButton != null && !StringUtils.isEmpty(text)) {
            bottomButton.setText(text);
        }
        return this;
    }

    /**
     * A null listener is ignored, so the default dismiss listener stays.
     */
    public WithdrawCannotShowDialog setBottomButtonListener(final View.OnClickListener listener) {
        if (bottomButton != null && listener != null) {
            bottomButton.setOnClickListener(listener);
        }
        return this;
    }
}
