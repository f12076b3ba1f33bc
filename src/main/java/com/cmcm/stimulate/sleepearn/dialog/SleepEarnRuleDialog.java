package com.cmcm.stimulate.sleepearn.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.base.BaseDialog;

public class SleepEarnRuleDialog extends BaseDialog implements View.OnClickListener{

    private Context mContext;
    private String mStartTime;
    private String mEndTime;

    public SleepEarnRuleDialog(Context context, String start_time, String end_time) {
        super(context);
        mContext = context;
        mStartTime = start_time;
        mEndTime = end_time;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sleep_earn_dialog_rules;
    }

    /**
     * The first rule string takes two placeholders, filled with the start time and then the end
     * time; the third rule string takes only the start time. The argument order must match the
     * placeholders in the string resources, or the times appear swapped or formatting fails.
     */
    @Override
    public void init() {
        ((TextView)findViewById(R.id.sleep_earn_dialog_rule_first))
                .setText(String.format(mContext.getString(R.string.sleep_earn_rule_first),
                        mStartTime, mEndTime));
        ((TextView)findViewById(R.id.sleep_earn_dialog_rule_third))
                .setText(String.format(mContext.getString(R.string.sleep_earn_rule_third),
                        mStartTime));
        findViewById(R.id.sleep_earn_dialog_iknow).setOnClickListener(this);
        findViewById(R.id.sleep_earn_dialog_close).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons only close the dialog; neither records that the rules were read.
        if (id == R.id.sleep_earn_dialog_iknow || id == R.id.sleep_earn_dialog_close) {
            dismiss();
        }
    }
}
