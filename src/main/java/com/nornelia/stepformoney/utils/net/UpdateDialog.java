package com.nornelia.stepformoney.utils.net;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelia.stepformoney.R;

/**
 * The update dialog of AppUpdater: title, what is new, close and the action button.
 */
public class UpdateDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final ImageView closeView;
    private final Button actionButton;

    public UpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_version_update);
        titleView = (TextView) findViewById(R.id.tv_version_update_version);
        contentView = (TextView) findViewById(R.id.tv_version_update_content);
        closeView = (ImageView) findViewById(R.id.iv_version_update_close);
        actionButton = (Button) findViewById(R.id.btn_version_update_confirm);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public Button getActionButton() {
        return actionButton;
    }
}
