/*
 * Binds each product to a row: the image loaded with Glide, the goods and store names, and the
 * group and normal prices formatted as currency text. The normal price is drawn struck through.
 */
package com.nornelia.stepformoney.task.withdraw.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.withdraw.bean.PddItemBean;

import java.math.BigDecimal;
import java.util.List;

public class PddItemAdapter extends BaseQuickAdapter<PddItemBean, BaseViewHolder> {

    public PddItemAdapter (int layoutResId, @Nullable List<PddItemBean> data) {
        super(layoutResId, data);
    }

    @Override protected void convert (BaseViewHolder helper, PddItemBean item) {

        TextView tvOldPrice = helper.getView (R.id.tv_item_task_pdd_old_price);
        // setFlags replaces all paint flags with just strike-through and anti-aliasing; it is
        // applied on every bind because row views are recycled.
        tvOldPrice.getPaint ().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        Glide.with(mContext)
                .load(item.getGoodsImageUrl())
                .into ((ImageView) helper.getView (R.id.iv_item_task_pdd_pic));

        helper.setText (R.id.tv_item_task_pdd_title, item.getGoodsName());
        helper.setText (R.id.tv_item_task_store_name, item.getMallName());
        helper.setText (R.id.tv_item_task_pdd_new_price, formatPrice(item.getGroupPrice()));
        helper.setText (R.id.tv_item_task_pdd_old_price, formatPrice(item.getNormalPrice()));
    }

    /**
     * Divides by 100 and prefixes the yen sign, keeping only the digits needed: 1990 gives
     * "¥19.9", 1900 gives "¥19" and 5 gives "¥0.05".
     */
    private String formatPrice(long price) {
        String priceStr = "¥0";
        try {
            priceStr = "¥" + BigDecimal.valueOf(price).divide(new BigDecimal(100)).toString();
        } catch (Exception e) {
            // ignore
        }
        return priceStr;
    }


}
