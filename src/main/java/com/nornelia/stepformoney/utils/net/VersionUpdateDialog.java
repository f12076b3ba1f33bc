package com.nornelia.stepformoney.utils.net;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornelia.stepformoney.R;

/**
 * The update dialog of UpdateManager: version, what is new, close and the download button.
 */
public class VersionUpdateDialog extends Dialog {
    private final TextView tvVersion;
    private final TextView tvContent;
    private final ImageView closeButton;
    private final Button confirmButton;

    public VersionUpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_version_update);
        tvVersion = (TextView) findViewById(R.id.tv_version_update_version);
        tvContent = (TextView) findViewById(R.id.tv_version_update_content);
        closeButton = (ImageView) findViewById(R.id.iv_version_update_close);
        confirmButton = (Button) findViewById(R.id.btn_version_update_confirm);
    }

    public TextView getTvVersion() {
        return tvVersion;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}
