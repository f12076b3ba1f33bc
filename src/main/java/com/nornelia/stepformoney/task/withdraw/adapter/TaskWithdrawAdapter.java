/*
 * Binds each withdrawal task to a row: the icon, a numbered label, the title, the subtitle, and
 * the details parsed as HTML. It also shows a claim button or a finished mark according to status.
 * Status 1 shows the button and registers it for child clicks; status 2 shows the mark instead.
 * Type 1 tasks hide the details toggle, separator and panel; other types show the toggle with the
 * panel collapsed, and the activity expands it on click.
 */
package com.nornelia.stepformoney.task.withdraw.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.withdraw.bean.TaskItemBean;

import java.util.List;

public class TaskWithdrawAdapter extends BaseQuickAdapter<TaskItemBean, BaseViewHolder> {

    /**
     * Indexed by data position 0 to 9, so only the first ten tasks get a numeral.
     */
    private final String[] CHINESE_NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public TaskWithdrawAdapter (int layoutResId, @Nullable List<TaskItemBean> data) {
        super(layoutResId, data);
    }

    @Override protected void convert (BaseViewHolder helper, TaskItemBean item) {
        Glide.with (mContext)
                .load(item.getIcon()).into ((ImageView) helper.getView(R.id.iv_item_task_with_draw_task_pic));
        // getAdapterPosition counts the header row, so the first task sits at position 1 and maps
        // to index 0, the first numeral.
        helper.setText(R.id.tv_item_task_with_draw_num, getTaskTitle(helper.getAdapterPosition() - 1));
        helper.setText(R.id.tv_item_task_with_draw_title, item.getTitle());
        helper.setText(R.id.tv_item_task_with_draw_title_sub, item.getDesc());
        helper.setText(R.id.tv_item_task_with_draw_details, Html.fromHtml(item.getAppShowMsg()));
        ImageView ivFinish = helper.getView (R.id.iv_item_task_withdraw_finish);
        TextView tvButton = helper.getView (R.id.tv_item_task_with_draw_btn);
        // For any status other than 1 or 2 neither branch runs, and both views keep the visibility
        // the recycled row last had.
        if (item.getStatus() == 1) {
            ivFinish.setVisibility(View.GONE);
            tvButton.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.tv_item_task_with_draw_btn);
        } else if (item.getStatus() == 2){
            ivFinish.setVisibility(View.VISIBLE);
            tvButton.setVisibility(View.GONE);
        }
        // Registered for every row, including type 1 rows where the area is then hidden.
        helper.addOnClickListener(R.id.rl_item_task_with_details);

        RelativeLayout rlDetailsAction  = helper.getView (R.id.rl_item_task_with_details);
        View           viewLine         = helper.getView (R.id.view_item_task_line);
        LinearLayout   llDetails        = helper.getView (R.id.ll_item_task_with_draw_details);

        if (item.getType() == 1) {
            rlDetailsAction.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            llDetails.setVisibility(View.GONE);
        } else {
            rlDetailsAction.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            // The panel always starts collapsed on bind, whatever its state was before.
            llDetails.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the bare label without a numeral for an index that is negative or 10 and above.
     */
    private String getTaskTitle(int i) {
        String res = "任务";
        if (i >= 0 &&  i < 10) {
            try {
                res = "任务" + CHINESE_NUMBERS[i];
            }catch (Exception e) {
                // ignore
            }
        }
        return res;
    }

}
