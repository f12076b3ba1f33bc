package com.cmcm.onews.commonlibrary;

import android.support.v4.app.Fragment;

/**
 * Base of the news host fragment: it times how long the page is really on screen (resumed and
 * visible to the user). startTiming/endTiming mark the start and the end of each such stretch.
 */
public class CMNewsFragment extends Fragment {
    private long shownAt;
    private long shownMillis;
    private boolean timing;
    /** How the page is being shown (1 = as the news tab of the host). */
    private byte visibleState;

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            startTiming();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timing) {
            endTiming();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && timing) {
            endTiming();
        } else if (!hidden && isResumed() && !timing) {
            startTiming();
        }
    }

    protected void startTiming() {
        timing = true;
        shownAt = System.currentTimeMillis();
    }

    protected void endTiming() {
        timing = false;
        shownMillis += System.currentTimeMillis() - shownAt;
    }

    public void setVisibleState(byte state) {
        visibleState = state;
    }

    public byte getVisibleState() {
        return visibleState;
    }

    /** Milliseconds the page has been on screen so far. */
    public long getShownMillis() {
        return shownMillis + (timing ? System.currentTimeMillis() - shownAt : 0);
    }
}
