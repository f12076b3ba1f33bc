/*
 * Feeds a grid of withdrawal options from a WithDrawBean: each cell is one WithDrawConfig, showing
 * its cash amount followed by a white currency symbol, and the coin cost worked out from the
 * bean's exchange rate and the config's discount. Cells are recycled through a ViewHolder kept in
 * the view tag. The selected state is read from each config on every bind, so changing it and
 * notifying the adapter repaints the highlight.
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
import com.cmcm.stimulate.withdrawcash.utils.FloatUtils;

public class GridViewAdapter extends BaseAdapter {
    private static final int LOCAL_RATE = 100;
    private WithDrawBean mWithDrawBean;
    private Context mContext;
    private boolean isSelect;

    /**
     * The bean is held by reference, and count and items are read from its config list on each
     * call, so that list must not be null.
     */
    public GridViewAdapter(WithDrawBean mWithDrawBean, Context mContext) {
        this.mWithDrawBean = mWithDrawBean;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mWithDrawBean.getWithDrawConfigs().size();
    }

    @Override
    public Object getItem(int position) {
        return mWithDrawBean.getWithDrawConfigs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.amount_cash_item, parent, false);
            holder = new ViewHolder();
            holder.amountTv = (TextView) convertView.findViewById(R.id.amountTv);
            holder.virualAmountTv = (TextView) convertView.findViewById(R.id.coinTv);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //判断是否选中
        if (mWithDrawBean.getWithDrawConfigs().get(position).isSelect()) {
            holder.itemLayout.setBackgroundResource(R.drawable.withdraw_item_bg);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.withdraw_popup_bg);
        }
        
       WithDrawConfig mWithDrawConfig = mWithDrawBean.getWithDrawConfigs().get(position);
        
        
       // Money is in hundredths, so 1000 becomes 10.0. With an exchange rate of 10000 and a
       // discount of 1, the coin cost is 100000.
       float virtualAmount =  (mWithDrawConfig.getMoney() / 100f) * mWithDrawBean.getExchange_rate() * mWithDrawConfig.getDiscount();
       String amount = FloatUtils.formatInt(mWithDrawConfig.getMoney() / 100f);
       String coinText = "";
       // Values above 9999 are shown in units of ten thousand, truncated: 100000 gives "10万" and
       // 15999 gives "1万", while 9999 stays "9999".
       if (virtualAmount > 9999) {
    	   coinText = (int)(virtualAmount / 10000) + "万";
       } else {
    	   coinText = String.valueOf((int)virtualAmount);
       }
       
         
     
       SpannableStringBuilder ssb = new SpannableStringBuilder();  
       ssb.append(amount);  
       SpannableString ssbRmb = new SpannableString(mContext.getResources().getString(R.string.rmb_bymbol)); 
       ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, 255, 255));  
       ssbRmb.setSpan(fcs, 0, ssbRmb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
       ssb.append(ssbRmb);
        
       holder.amountTv.setText(ssb);
       holder.virualAmountTv.setText(coinText);
       
       
        return convertView;
    }

    private class ViewHolder{
        TextView virualAmountTv;
        TextView amountTv;
        RelativeLayout itemLayout;
    }
    
    
    public boolean isSelect() {
        return isSelect;
    }

    
}
