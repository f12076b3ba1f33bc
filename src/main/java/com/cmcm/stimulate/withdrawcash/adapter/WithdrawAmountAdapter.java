/*
 * Backs a list view of withdrawal options taken from the configs inside one WithDrawBean. Each row
 * shows the option's money divided by 100 with a colored symbol after it, plus a coin figure built
 * from the bean's exchange rate and the item's discount. Selected items get a highlighted
 * background. Row views are recycled through a tag-stored holder.
 */
package com.cmcm.stimulate.withdrawcash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.WithDrawBean;
import com.cmcm.stimulate.giftad.WithDrawConfig;
import com.cmcm.stimulate.withdrawcash.util.AmountFormatter;
import com.cmcm.stimulate.withdrawcash.util.CoinFormatter;

public class WithdrawAmountAdapter extends BaseAdapter {

    /**
     * Every count, item and row lookup reads getWithDrawConfigs() live, so changes to that list
     * show only after the view is redrawn.
     */
    private WithDrawBean list;
    private Context context;

    public WithdrawAmountAdapter(WithDrawBean list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.getWithDrawConfigs().size();
    }

    @Override
    public Object getItem(int position) {
        return list.getWithDrawConfigs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AmountViewHolder viewHolder;
        // A fresh row is inflated and its three views are looked up once, then cached in the tag.
        // Recycled rows reuse the holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.amount_cash_item, parent, false);
            viewHolder = new AmountViewHolder();
            viewHolder.amountText = (TextView) convertView
                    .findViewById(R.id.amountTv);
            viewHolder.coinText = (TextView) convertView
                    .findViewById(R.id.coinTv);
            viewHolder.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AmountViewHolder) convertView.getTag();
        }
        // Both branches set a background so a recycled row never keeps the previous item's
        // selection look.
        if (list.getWithDrawConfigs().get(position).isSelect()) {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.choose);
        } else {
            viewHolder.itemLayout.setBackgroundResource(R.drawable.withdraw_popup_bg);
        }

        WithDrawConfig item = list.getWithDrawConfigs().get(position);
        float amount = item.getMoney();
        float amount1 = amount / 100;
        amount1 = amount1 * list.getExchange_rate();
        float disAmount = item.getDiscount();//折扣
        // The coin value is money / 100 × rate × discount. For example, money 1000, rate 100 and
        // discount 0.5 give 10 × 100 × 0.5 = 500.
        disAmount = disAmount * amount1;
        String displayAmount = AmountFormatter.formatInteger(item.getMoney() / 100.0f);
        // The (int) cast truncates the fraction, so 499.9 becomes 499.
        String displayCoin = CoinFormatter.format(String.valueOf((int)disAmount));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(displayAmount);
        SpannableString ss1 = new SpannableString(context.getResources().getString(R.string.rmb_bymbol));
        // Only the rmb_bymbol text is tinted white; the amount before it keeps the TextView's own
        // color.
        ss1.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), 0, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(ss1);
        viewHolder.amountText.setText(ssb);
        viewHolder.coinText.setText(displayCoin);
        return convertView;
    }

    /**
     * Holds the row's views so getView can rebind a recycled row without searching the layout
     * again.
     */
    private class AmountViewHolder {
        RelativeLayout itemLayout;
        TextView amountText;
        TextView coinText;
    }

}
