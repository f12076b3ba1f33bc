/*
 * Dialog that shows a coin amount handed in at construction and closes when its close or accept
 * button is tapped. init looks views up by id, so it relies on the layout from getLayoutId already
 * being inflated. It keeps no state besides the coin value and the text view it writes into.
 */
package com.cmcm.stimulate.sleepearn.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.base.BaseDialog;

public class SleepEarnCoinDialog extends BaseDialog implements View.OnClickListener{

    private Context mContext;
    private int mCoin;
    private TextView mTvCoin;

    public SleepEarnCoinDialog(Context context, int coin) {
        super(context);
        mContext = context;
        mCoin = coin;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sleep_earn_dialog;
    }

    @Override
    public void init() {
        // initView must run before setData, because setData writes into mTvCoin, which only
        // initView assigns; reversing them would dereference a null field.
        initView();
        setData();
    }

    private void initView() {
        mTvCoin = (TextView)findViewById(R.id.sleep_earn_dialog_coin);
        findViewById(R.id.sleep_earn_dialog_close).setOnClickListener(this);
        findViewById(R.id.sleep_earn_dialog_accept).setOnClickListener(this);
    }

    private void setData() {
        // String.valueOf turns the int into text; passing the int straight to setText would be
        // read as a string resource id and could fail to resolve.
        mTvCoin.setText(String.valueOf(mCoin));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons only dismiss the dialog; accepting triggers nothing else here.
        if (id == R.id.sleep_earn_dialog_close || id == R.id.sleep_earn_dialog_accept) {
            dismiss();
        }
    }
}
