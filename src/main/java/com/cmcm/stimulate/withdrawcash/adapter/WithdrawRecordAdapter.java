/*
 * Binds a list of withdrawal records to rows showing a date, an amount and a status label. Each
 * row's ViewHolder is kept in the view tag, so a recycled row reuses the views it already looked
 * up, and the fields are rewritten on each bind. The status code string picks the label text, its
 * color and whether the success layout is visible.
 */
package com.cmcm.stimulate.withdrawcash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.WithDrawData;

import java.util.ArrayList;

public class WithdrawRecordAdapter extends BaseAdapter {

    public final class ViewHolder {
        public TextView dataTv;
        public TextView amountTv;
        public TextView statuTv;
        public TextView desribeTv;
        public LinearLayout with_draw_success_layout;
    }
    
    /**
     * Divisor applied to the stored integer amount before it is displayed.
     */
    public static final float loacal_rate = 100f;//兑换率
    
    private LayoutInflater mInflater;
    private ArrayList<WithDrawData> withdrawRecordList;
    private Context mContext;

    /**
     * The list is kept by reference, so rows follow later changes to it once the adapter is
     * notified.
     */
    public WithdrawRecordAdapter(Context context, ArrayList<WithDrawData> withdrawRecordList) {
            this.mContext = context;
            this.withdrawRecordList = withdrawRecordList;
            mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return withdrawRecordList.size();
    }
    @Override
    public Object getItem(int position) {
            return withdrawRecordList.get(position);
    }
    @Override
    public long getItemId(int position) {
            return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its five child views are looked up once, then the holder
            // is stored as the tag for later reuse.
            if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.withdraw_cash_item, null);
                    holder.dataTv = (TextView) convertView.findViewById(R.id.dataTv);
                    holder.amountTv = (TextView) convertView.findViewById(R.id.amountTv);
                    holder.statuTv = (TextView) convertView.findViewById(R.id.statuTv);
                    holder.desribeTv = (TextView) convertView.findViewById(R.id.describeTv);
                    holder.with_draw_success_layout = (LinearLayout)convertView.findViewById(R.id.with_draw_success_layout);
                    convertView.setTag(holder);
            } else {
                    holder = (ViewHolder) convertView.getTag();
            }
            WithDrawData mWithDrawData = withdrawRecordList.get(position);

           
            holder.dataTv.setText(mWithDrawData.getDate());
            // Amount must be an integer string: "150" shows as 1.5 followed by the currency
            // symbol, and a non-numeric value makes parseInt throw. An empty amount clears the
            // amount text.
            if (!TextUtils.isEmpty(mWithDrawData.getAmount())) {
        	float moneyF = Integer.parseInt(mWithDrawData.getAmount()) / loacal_rate;
        	// Float concatenation keeps a decimal: an amount of "100" shows as "1.0" followed by
        	// the symbol.
        	holder.amountTv.setText(moneyF + mContext.getResources().getString(R.string.rmb_bymbol));
            } else {
                holder.amountTv.setText("");
            }
            // The status must not be null, since equals is called on it. "1" shows the in-progress
            // label, "2" shows the success label with the success layout visible, and "3" shows
            // the failure label. Any other value changes none of the three, so a recycled row
            // keeps the status text, color and layout visibility of the record it last showed.
            String statu = mWithDrawData.getStatu();
            if (statu.equals("1")) {
        	holder.statuTv.setText(R.string.with_draw_ing);
        	holder.statuTv.setTextColor(mContext.getResources().getColor(R.color.with_draw_ing));
        	holder.with_draw_success_layout.setVisibility(View.GONE);
            }else if (statu.equals("2")) {
        	holder.statuTv.setText(R.string.with_draw_success);
        	holder.statuTv.setTextColor(mContext.getResources().getColor(R.color.with_draw_success));
        	holder.with_draw_success_layout.setVisibility(View.VISIBLE);
            }else if (statu.equals("3")) {
        	holder.statuTv.setText(R.string.with_draw_fail);
        	holder.statuTv.setTextColor(mContext.getResources().getColor(R.color.with_draw_fail));
        	holder.with_draw_success_layout.setVisibility(View.GONE);
            }
                    
            return convertView;
    }

}
