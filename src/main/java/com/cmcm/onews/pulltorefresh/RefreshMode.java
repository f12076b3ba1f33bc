package com.cmcm.onews.pulltorefresh;

/**
 * Which pulls a PullToRefreshBase answers.
 */
public enum RefreshMode {
    DISABLED,
    PULL_FROM_START,
    PULL_FROM_END,
    BOTH;

    boolean allowsStart() {
        return this == PULL_FROM_START || this == BOTH;
    }

    boolean allowsEnd() {
        return this == PULL_FROM_END || this == BOTH;
    }
}
