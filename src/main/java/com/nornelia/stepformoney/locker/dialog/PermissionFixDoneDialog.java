/*
 * Shows a completion dialog. onCreate inflates the layout and bindViews keeps the done button, the
 * coin row, the coin text and the close icon in fields. Each setter returns the dialog so calls
 * can be chained. Each setter also checks its view for null, so a setter called before the views
 * are bound changes nothing and is not applied later.
 */
package com.nornelia.stepformoney.locker.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;
import com.cmcm.stimulate.dialog.CommonDialog;

public class PermissionFixDoneDialog extends CommonDialog {

    private Button doneButton;
    private LinearLayout coinsLayout;
    private TextView coinsText;
    private ImageView closeButton;

    public PermissionFixDoneDialog(Context context) {
        super(context, null);
    }

    @Override
    protected void onCreate() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_locker_permission_fix_done, null);
        setContentView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        doneButton = (Button) view.findViewById(R.id.btn_dialog_locker_permission_done_ok);
        coinsLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_locker_permission_fix_done_coins);
        coinsText = (TextView) view.findViewById(R.id.tv_dialog_locker_permission_fix_coins);
        closeButton = (ImageView) view.findViewById(R.id.iv_dialog_locker_permission_fix_done_close);
    }

    /**
     * A value of -1 hides the whole coin row with INVISIBLE, which keeps its space in the layout.
     * Any other value, including other negatives, is written as decimal text, so 25 shows "25". If
     * the row itself is null, neither happens.
     */
    public PermissionFixDoneDialog setCoins(int coins) {
        if (coinsLayout != null) {
            if (coins == -1) {
                coinsLayout.setVisibility(View.INVISIBLE);
            } else {
                if (coinsText != null) {
                    coinsText.setText(coins + "");
                }
            }
        }
        return this;
    }

    /**
     * A null listener is ignored, so the close icon keeps whatever listener it already had.
     * setDoneListener follows the same rule for the done button.
     */
    public PermissionFixDoneDialog setCloseListener(View.OnClickListener l) {
        if (closeButton != null && l != null) {
            closeButton.setOnClickListener(l);
        }
        return this;
    }

    public PermissionFixDoneDialog setDoneListener(View.OnClickListener l) {
        if (doneButton != null && l != null) {
            doneButton.setOnClickListener(l);
        }
        return this;
    }
}
