package com.cmcm.onews.redpacket;

import android.content.Context;
import android.os.SystemClock;

/**
 * 控制频率限制用；
 *
 */
public class RedPacketFrequencyLimiter {
    /** 红包显示最小间隔 */
    private static final int LIMIT_MILLIS = 2000;
    /** 缺省间隔 */
    private static final int DEFAULT_INTERVAL_SECONDS = 60 * 30;
    /** 最大使用次数 */
    private static final int MAX_CARE_TIMES = 3;
    /** 使用次数 memory key */
    private static final String CARE_TIMES_KEY = "news_care_times";
    /** 使用次数最后天*/
    private static final String CARE_LAST_DAY_KEY = "news_care_last_day";

    /** 最大速破使用次数 */
    private static final int MAX_QUICK_TIMES = 3;
    /** 使用次数 memory key */
    private static final String QUICK_TIMES_KEY = "news_quick_times";
    /** 使用次数最后天*/
    private static final String QUICK_LAST_DAY_KEY = "news_quick_last_day";

    private long lastShowTime = 0;
    private boolean inCooldown = false;
    private boolean allowed = true;
    private long intervalMillis;
    private boolean pendingReset = false;

    private boolean hasShownOnce = false;

    /** 构造函数
     *
     */
    public RedPacketFrequencyLimiter() {
        if (0 == intervalMillis) {
            // The field starts at 0, so this always applies, giving 60 * 30 = 1800.
            intervalMillis = DEFAULT_INTERVAL_SECONDS;
        }
    }


    /**是否应该显示， 一些判断：
     *
     * @param progress 当前进度；
     * @param msgCount 未读数目；
     * @return bShow
     */
    public synchronized boolean shouldShow(Context context, int progress, int msgCount) {

        // Without a context nothing is judged and no state changes.
        if (null == context) {
            return false;
        }

        // The first call only starts the timer and never shows, whatever the progress.
        if (0 == lastShowTime) {
            lastShowTime = SystemClock.uptimeMillis();

        } else if (inCooldown && 0 >= msgCount) {
            // 当前是冷却的，但是未读数已经为0， 则继续，并且last show time 重置
            lastShowTime = SystemClock.uptimeMillis();
            inCooldown = false;
            allowed = true;
        } else if (!inCooldown && progress >= 100) { // 未在冷却中的判断
            // uptimeMillis does not advance while the device is in deep sleep.
            long timePast = SystemClock.uptimeMillis() - lastShowTime;

            // Too soon: enter cooldown, and canShow turns false until the unread count reaches
            // zero.
            if (timePast < intervalMillis) {
                inCooldown = true;
                allowed = false;
                return false;
            }

            markTriggered(timePast);
            return true;
        }

        return false;

    }

    /**
     * 辅助函数，用于替换记录 lastShowTime 逻辑；
     */
    private boolean markTriggered(long timePast) {
        // Returns true only on its first call; later calls change nothing.
        if (!hasShownOnce) {
            // 第一次显示
            hasShownOnce = true;
        } else {
            return false;
        }

        return true;
    }

    /**是否允许
     *
     * @return bAllow
     */
    public boolean canShow() {
        // False from entering cooldown until the cooldown is cleared.
        return allowed;
    }
}
