/*
 * Base for full-screen dialogs. onCreate sets the subclass layout, applies the outside-touch rule,
 * lets the subclass bind views, and then configures the window. The window is centred, its dim
 * amount is 0, and it gets a solid colour background from backgroundColor. Subclasses supply the
 * layout id and initContent, and may override size and cancel-on-outside-touch.
 */
package com.nornelia.activevalue.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nornelia.activevalue.R;

public abstract class BaseDialog2 extends Dialog {

    /**
     * An ARGB colour string read by Color.parseColor in applyWindowParams. A subclass can change
     * it before onCreate runs. A bad string throws IllegalArgumentException.
     */
    protected String backgroundColor = "#c8000000";

    public BaseDialog2(Context context) {
        super(context, R.style.pure_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupContent();
    }

    private void setupContent() {
        // The layout must be set before initContent, because subclasses look up views with
        // findViewById there.
        setContentView(getLayoutId());

        setCanceledOnTouchOutside(isCancelableOnTouchOutside());

        initContent();

        applyWindowParams();
    }

    public abstract void initContent();

    private void applyWindowParams() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // FLAG_DIM_BEHIND is added, but the dim amount is 0, so nothing is dimmed. The
            // backdrop colour comes only from the background drawable set below.
            lp.dimAmount = 0.0f;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroundColor)));
            dialogWindow.setAttributes(lp);
            // Size comes from the overridable getters and is MATCH_PARENT in both directions
            // unless changed.
            dialogWindow.setLayout(getWindowWidth(), getWindowHeight());
        }
    }

    protected abstract int getLayoutId();

    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean isCancelableOnTouchOutside() {
        return false;
    }
}
