/*
 * Shows a remaining time as two-digit day, hour, minute and second fields and counts it down once
 * per second. setTime stores the seconds and redraws at once. start runs a CountDownTimer for that
 * span, and each tick decrements the stored value and redraws. stop cancels the timer. running is
 * set by start and cleared by onFinish or stop.
 */
package com.nornelia.stepformoney.task.gamelist.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelia.stepformoney.R;

/**
 * 倒计时View
 */

public class CountDownView extends LinearLayout {

    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private CountDownTimer timer;
    private int remainingSeconds;
    private boolean running = false;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_ranking_count_down, this, true);
        dayView = (TextView) findViewById(R.id.tv_view_count_down_day1);
        hourView = (TextView) findViewById(R.id.tv_view_count_down_hour1);
        minuteView = (TextView) findViewById(R.id.tv_view_count_down_min1);
        secondView = (TextView) findViewById(R.id.tv_view_count_down_sec1);
    }

    /**
     * 设置剩余时间
     *
     * @param timeSecond 剩余时间 秒
     */
    public void setTime(int timeSecond) {
        // Setting a new time does not restart a running timer; call start again to count from the
        // new value.
        this.remainingSeconds = timeSecond;
        refreshDisplay();
    }

    /**
     * 倒计时
     */
    public void start() {
        // Zero or a negative time starts nothing, and running stays false.
        if (remainingSeconds > 0) {
            // The old timer is cancelled first so two timers never decrement remainingSeconds at
            // once.
            if (timer != null) {
                timer.cancel();
            }
            running = true;
            // The 1000L factor makes the product a long, so large second counts do not overflow
            // int.
            timer = new CountDownTimer(remainingSeconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The display is driven by this counter, not by millisUntilFinished. The >= 0
                    // check keeps negative values off screen.
                    remainingSeconds--;
                    if (remainingSeconds >= 0) {
                        refreshDisplay();
                    }
                }

                @Override
                public void onFinish() {
                    running = false;
                }
            };
            timer.start();
        }
    }

    /**
     * 显示时间
     */
    private void refreshDisplay() {
        // Worked example: 90061 seconds is 86400 + 3600 + 60 + 1, giving day 1, hour 1, minute 1,
        // second 1, shown as 01 01 01 01. Only values under 10 get a leading zero, so 100 or more
        // days show three digits.
        int day = remainingSeconds / 60 / 60 / 24;
        int hour = (remainingSeconds - (day * 60 * 60 * 24)) / 60 / 60;
        int minute = (remainingSeconds - (day * 60 * 60 * 24) - (hour * 60 * 60)) / 60;
        int second = remainingSeconds - (day * 60 * 60 * 24) - (hour * 60 * 60) - (minute * 60);
        dayView.setText("" + ((day < 10) ? "0" + day : day));
        hourView.setText("" + ((hour < 10) ? "0" + hour : hour));
        minuteView.setText("" + ((minute < 10) ? "0" + minute : minute));
        secondView.setText("" + ((second < 10) ? "0" + second : second));
    }

    /**
     * 停止计时
     */
    public void stop() {
        // Calling stop before start does nothing; running is cleared only when a timer exists.
        if (timer != null) {
            timer.cancel();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }
}
