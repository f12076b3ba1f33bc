/*
 * Binds task entries from a CoinResultModule list to rows that show an icon, title, description,
 * an action label and a remaining-times line. Rows keep their looked-up views in a holder stored
 * as the view tag, so recycled rows skip the lookups.
 */
package com.nornelia.stepformoney.exchangecoin;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.CoinResultModule;

import java.util.List;

public class CoinResultAdapter extends BaseAdapter {
    private List<CoinResultModule.CoinResultListBean> items;
    private Context context;

    public CoinResultAdapter(Context context, List<CoinResultModule.CoinResultListBean> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the activity substitutes an empty list for null data.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        CoinResultModule.CoinResultListBean unit = items.get(position);
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; otherwise the holder is taken
        // from the recycled view's tag.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = View.inflate(context, R.layout.activity_coin_result_list_item, null);
            holder.icon = (ImageView) contentView.findViewById(R.id.activity_coin_result_list_item_icon);
            holder.title = (TextView) contentView.findViewById(R.id.activity_coin_result_list_item_title);
            holder.subtitle = (TextView) contentView.findViewById(R.id.activity_coin_result_list_item_subtitle);
            holder.action = (TextView) contentView.findViewById(R.id.activity_coin_result_list_item_action);
            holder.actionSub = (TextView) contentView.findViewById(R.id.activity_coin_result_list_item_action_sub);

            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        Glide.with(context).
                load(unit.getIcon()).
                into(holder.icon);

        holder.title.setText(unit.getTitle());
        holder.subtitle.setText(unit.getDesc());

        // Each branch sets visibility explicitly, because a recycled row may still carry another
        // item's state.
        if (TextUtils.isEmpty(unit.getButton_title())) {
            holder.action.setVisibility(View.GONE);
        } else {
            holder.action.setText(unit.getButton_title());
            holder.action.setVisibility(View.VISIBLE);
        }
        // The remaining-times line needs a non-empty button title and a task id outside the
        // special set.
        if (isSpecialTask(unit.getTask_id()) || TextUtils.isEmpty(unit.getButton_title())) {
            holder.actionSub.setVisibility(View.GONE);
        } else {
            String subTitle = context.getResources().getString(R.string.coin_result_residual_times);
            SpannableString spannableString = new SpannableString(String.format(subTitle, unit.getResidual_times()));
            // Colors the count white from character 4, spanning as many characters as the count
            // has digits. For 12 remaining, the span covers characters 4 to 6, which relies on the
            // formatted resource placing the number at offset 4.
            spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 4, String.valueOf(unit.getResidual_times()).length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.actionSub.setText(spannableString);
            holder.actionSub.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    private boolean isSpecialTask(String taskId) {
        boolean isSpecial;
        // A switch on a String throws NullPointerException for null, so taskId must be non-null.
        // Ids 7, 94, 0 and 58 count as special.
        switch (taskId) {
            case "7":
            case "94":
            case "0":
            case "58":
                isSpecial = true;
                break;

            default:
                isSpecial = false;
                break;
        }
        return isSpecial;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        TextView action;
        TextView actionSub;
    }
}
