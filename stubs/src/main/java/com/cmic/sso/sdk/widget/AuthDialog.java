// Stand-in for the China Mobile one-key login SDK's terms-of-service dialog.
package com.cmic.sso.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class AuthDialog extends Dialog {
    public AuthDialog(Context context, int theme) {
        super(context, theme);
        TextView text = new TextView(context);
        text.setText("umcsdk_terms");
        setContentView(text);
    }
}
