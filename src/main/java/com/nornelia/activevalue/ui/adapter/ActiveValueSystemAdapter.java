/*
 * Binds the task rows of the active-value screen: each row shows its title, reward,
 * completed-of-total count and a progress bar, and a tap goes to the listener set by the activity.
 * A row is locked with a running countdown while fewer seconds than its next_do_interval have
 * passed since the click time stored in FlutterClickTimePrefs. Otherwise the row shows either a
 * to-complete label or a completed icon. Timers are kept per holder, so a recycled holder's old
 * countdown is cancelled before the holder shows a new row.
 */
package com.nornelia.activevalue.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornelia.activevalue.R;
import com.nornelia.activevalue.entity.ActiveValueListEntity;
import com.nornelia.activevalue.util.FlutterClickTimePrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveValueSystemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ActiveValueListEntity.ActiveValueListData> dataList;
    private ActiveValueSystemAdapter.OnItemClickListener onItemClickListener;
    /**
     * At most one live timer per holder; bindHolder replaces the entry each time the holder is
     * bound.
     */
    private final Map<ActiveValueViewHolder, ActiveValueCountdownTimer> timers = new HashMap<>();

    public ActiveValueSystemAdapter(Context context, List<ActiveValueListEntity.ActiveValueListData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @NonNull
    public ActiveValueViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        return new ActiveValueViewHolder(LayoutInflater.from(context).inflate(R.layout.active_value_system_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ActiveValueViewHolder) holder, position);
    }

    public void bindHolder(@NonNull final ActiveValueViewHolder holder, final int position) {
        final ActiveValueListEntity.ActiveValueListData data = dataList.get(position);
        // Done count is max_times minus residual_times, capped at total_times; for example max 10,
        // residual 3 and total 5 give 7, capped to 5, and the row counts as fully complete.
        int completeTimes = data.max_times - data.residual_times;
        if (completeTimes > data.total_times) {
            completeTimes = data.total_times;
        }
        holder.titleText.setText(data.title);
        holder.addValueText.setText(String.format(context.getString(R.string.active_value_addition_no), String.valueOf(data.active_value)));
        holder.completeNoText.setText(String.format(context.getString(R.string.active_value_complete_no), String.valueOf(completeTimes), String.valueOf(data.total_times)));
        holder.progressBar.setMax(data.total_times);
        holder.progressBar.setProgress(completeTimes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is the value captured at bind time.
                    onItemClickListener.onItemClick(data, position);
                }
            }
        });
        // The row counts as all complete only when the capped count equals total_times.
        updateCountdown(holder, data.next_do_interval, completeTimes == data.total_times);
    }

    // 距上次点击未满间隔时显示倒计时，否则按完成状态显示
    private void updateCountdown(ActiveValueViewHolder holder, int interval, boolean allComplete) {
        // Cancelling first keeps two timers from writing into the same recycled text view.
        ActiveValueCountdownTimer oldTimer = timers.remove(holder);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        // Every row compares against this one stored time, each with its own interval.
        long lastClickTime = FlutterClickTimePrefs.getLastClickTime(context);
        // Example: interval 300 and a last click 120 s ago give diff 120, so a 180000 ms timer
        // starts.
        int diff = (int) ((System.currentTimeMillis() - lastClickTime) / 1000);
        if (diff < interval) {
            holder.itemView.setClickable(false);
            holder.countdownTextView.setVisibility(View.VISIBLE);
            holder.toCompleteText.setVisibility(View.GONE);
            holder.completedIcon.setVisibility(View.GONE);
            ActiveValueCountdownTimer timer = new ActiveValueCountdownTimer(context, this, holder.itemView, holder.countdownTextView, (interval - diff) * 1000, 1000);
            timers.put(holder, timer);
            timer.start();
        } else {
            // Once the wait is over, the row is clickable only while times remain.
            holder.itemView.setClickable(!allComplete);
            holder.countdownTextView.setVisibility(View.GONE);
            holder.toCompleteText.setVisibility(allComplete ? View.GONE : View.VISIBLE);
            holder.completedIcon.setVisibility(allComplete ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public void setData(List<ActiveValueListEntity.ActiveValueListData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ActiveValueListEntity.ActiveValueListData entity, int position);
    }
}
