/*
 * Dialog that explains active-value rules in two text blocks and closes from either of two
 * buttons. initContent finds the views and builds each block from plain and highlighted segments,
 * using one highlight colour. Both buttons share a single click handler that dismisses the dialog.
 */
package com.nornelia.activevalue.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.nornelia.activevalue.R;

public class ExplainDialog extends BaseDialog2 implements View.OnClickListener{

    private TextView detailOneView;
    private TextView detailTwoView;

    public ExplainDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.active_value_explain_dialog;
    }

    @Override
    public void initContent(){
        initViews();
        bindDetailText();
    }

    /**
     * Each id must exist in active_value_explain_dialog, or findViewById returns null and the
     * later setText or setOnClickListener call throws.
     */
    private void initViews() {
        detailOneView = (TextView) findViewById(R.id.active_value_dialog_explain_detail1);
        detailTwoView = (TextView) findViewById(R.id.active_value_dialog_explain_detail2);

        findViewById(R.id.active_value_dialog_close).setOnClickListener(this);
        findViewById(R.id.active_value_dialog_iknow).setOnClickListener(this);
    }

    /**
     * Each block is built in a SpannableStringBuilder. Highlighted phrases are made as separate
     * SpannableStrings coloured over their whole length, from 0 to length(). Appending them keeps
     * their spans, so only those phrases change colour in the final text.
     */
    private void bindDetailText() {
        SpannableStringBuilder detailOne = new SpannableStringBuilder();
        detailOne.append("活跃初始值为100,");
        detailOne.append("每天多做任务可以获得大量活跃值，当");
        SpannableString spannableContent = new SpannableString("活跃值低于100的时候就会收到惩罚");
        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start would take the colour
        // and text at its end would not. Since the builder only appends, this does not affect the
        // output here.
        spannableContent.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda6e")),0,spannableContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        detailOne.append(spannableContent);
        detailOne.append("，如果活跃值是低于10，将");
        SpannableString spannableContent2 = new SpannableString("禁止进行步数兑换金币。");
        spannableContent2.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda6e")),0,spannableContent2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        detailOne.append(spannableContent2);
        detailOneView.setText(detailOne);

        SpannableStringBuilder detailTwo = new SpannableStringBuilder();
        detailTwo.append("完成任务列表中的任务，可以增加活跃值，并获得");
        SpannableString spannableContent3 = new SpannableString("大量奖励");
        spannableContent3.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda6e")),0,spannableContent3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        detailTwo.append(spannableContent3);
        detailTwo.append("和");
        SpannableString spannableContent4 = new SpannableString("金币加成特权");
        spannableContent4.setSpan(new ForegroundColorSpan(Color.parseColor("#ffda6e")),0,spannableContent4.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        detailTwo.append(spannableContent4);
        detailTwoView.setText(detailTwo);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the close icon and the confirm button only dismiss; other views do not use this
        // listener.
        if (viewId == R.id.active_value_dialog_close || viewId == R.id.active_value_dialog_iknow) {
            dismiss();
        }
    }
}
