/*
 * Dialog reminding the user of the required play time. The minute value passed in is written as
 * plain text into the layout, and the confirm button closes the dialog.
 */
package com.cmcm.stimulate.cmgame.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.base.BaseDialog;

/**
 * 游戏没有领取
 */
public class GameNoAwardDialog extends BaseDialog {

    private int mTimeMinute;

    public GameNoAwardDialog(Context context, int timeMinute) {
        super(context);
        mTimeMinute = timeMinute;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cmgame_noaward;
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.dialog_cmgame_time)).setText(String.valueOf(mTimeMinute));
        findViewById(R.id.dialog_cmgame_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Same as GameAwardDialog: any exception thrown by the base dismiss is caught and dropped, so
     * tapping the button never crashes through it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
