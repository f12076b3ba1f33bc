/*
 * Counts down one list row's wait: each tick writes the remaining minutes and seconds into that
 * row's countdown text, and when it finishes it makes the row clickable again and asks the adapter
 * to rebind, which recomputes every row's state.
 */
package com.nornelia.activevalue.ui.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.nornelia.activevalue.R;

class ActiveValueCountdownTimer extends CountDownTimer {

    private Context context;
    private TextView countdownText;
    private ActiveValueSystemAdapter adapter;
    private View itemView;

    public ActiveValueCountdownTimer(Context context, ActiveValueSystemAdapter adapter, View itemView, TextView countdownText, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.countdownText = countdownText;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (countdownText != null) {
            // Example: 125000 ms gives 125 s, so minute 2 and second 5; String.valueOf does not
            // zero-pad the seconds.
            int totalSecond = (int) (millisUntilFinished / 1000);
            int minute = totalSecond / 60;
            int second = totalSecond % 60;
            countdownText.setText(String.format(context.getString(R.string.active_value_countdown), String.valueOf(minute), String.valueOf(second)));
        }
    }

    @Override
    public void onFinish() {
        if (adapter != null) {
            itemView.setClickable(true);
            adapter.notifyDataSetChanged();
        }
    }
}
