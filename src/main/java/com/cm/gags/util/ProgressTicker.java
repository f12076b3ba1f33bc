/*
 * Counts playback seconds for one news item by posting a runnable to a Handler every 1000 ms.
 * Nothing ticks until resume() schedules the first post. Each run calls tick, which advances
 * elapsed and reports currentTick to the listener until elapsed reaches the item's duration, and
 * then reschedules itself. pause() sets a flag so that the next run returns without posting again.
 */
package com.cm.gags.util;

import android.os.Handler;

import com.cmcm.onews.model.ONews;

/**
 * Generic Progress Ticker that runs every 1.0s, meant for ONews types.
 */
public class ProgressTicker {

    private Handler handler;
    /**
     * Static, so all tickers share it; each constructor resets it to 2.
     */
    public static int currentTick = 2;
    private ONews news;

    private boolean paused = false;

    private int elapsed = 0;

    private int duration;

    private TickListener listener;

    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            if (paused) {
                return;
            }
            tick();
            scheduleTick();
        }
    };

    public ProgressTicker(ONews news) {
        handler = new Handler();
        this.news = news;
        this.duration = this.news.getDuration();
        currentTick = 2;
    }

    private synchronized void scheduleTick() {
        if (handler == null || tickRunnable == null) {
            return;
        }
        handler.postDelayed(tickRunnable, 1000);
    }

    private synchronized void tick() {
        // Once elapsed reaches duration, the runnable keeps posting but no longer calls the
        // listener.
        if (news == null || duration <= 0 || elapsed >= duration) {
            return;
        }

        final int tick = currentTick;
        elapsed++;
        if (listener != null) {
            listener.onTick(tick);
        }
    }

    public void stop() {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        scheduleTick();
    }

    public int getTickInterval() {
        return 1000;
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {
        public void onTick(int val);
    }
}
