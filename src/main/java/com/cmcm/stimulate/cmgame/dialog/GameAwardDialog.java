/*
 * Dialog that writes the coin amount it was built with into its layout's text view and closes when
 * the confirm button is tapped.
 */
package com.cmcm.stimulate.cmgame.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.base.BaseDialog;

/**
 * 游戏领取奖励
 */
public class GameAwardDialog extends BaseDialog {

    private int mCoin;

    public GameAwardDialog(Context context, int coin) {
        super(context);
        mCoin = coin;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cmgame_award;
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.dialog_cmgame_coin)).setText(String.valueOf(mCoin));
        findViewById(R.id.dialog_cmgame_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Exceptions from the base dismiss are caught and dropped, so closing never passes an error up
     * to the click handler or any other caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
