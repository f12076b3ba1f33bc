package com.cmcm.onews.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cm.gags.fragment.GagsVideoListFragment;
import com.cmcm.onews.event.Event;
import com.cmcm.onews.event.NewsReadEvent;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.NewsListAdapter;

/**
 * Base of a news tab's list: it holds the adapter and the load/visibility state, and makes the
 * tab's list fragment for a scenario (newInstance). The list loads once its view exists and the
 * tab is shown (onDataVisible).
 */
public abstract class NewsBaseListFragment extends NewsBaseFragment {

    protected NewsListAdapter adapter;
    /** The list view has been built (onCreateView ran). */
    protected boolean isViewCreated = false;
    /** The first load of this tab has been started. */
    protected boolean isDataLoaded = false;
    /** The tab is on screen (resumed, visible hint, not hidden). */
    protected boolean isShown = false;
    /** Failed exposure reports since the last good one. */
    protected int retryCount = 0;
    /** Pulls for newer / older news, counted for the list report. */
    protected int newerLoadCount = 0;
    protected int olderLoadCount = 0;

    /** The list fragment of one news tab; the short-video scenario (category 48) gets the video list. */
    public static NewsBaseFragment newInstance(ONewsScenario scenario) {
        if (48 == scenario.getCategory()) {
            return GagsVideoListFragment.newInstance(scenario);
        }
        NewsBaseFragment fragment = newInstance(new NewsListFragment(), scenario);
        fragment.setScenario(scenario);
        return fragment;
    }

    /** On the UI thread: an article of this tab was read, so its card is shown as read. */
    protected void handleEvent(Event event) {
        if (event instanceof NewsReadEvent && adapter != null) {
            NewsReadEvent read = (NewsReadEvent) event;
            adapter.markFirstAsRead(read.getScenario(), read.getTitle());
        }
    }

    /** Where this tab stands in the pager. */
    public int getPosition() {
        return position;
    }

    /** True once the fragment has lost its activity or view, so late results are dropped. */
    protected boolean isInvalid() {
        return getActivity() == null || isActivityFinishing() || getView() == null || adapter == null;
    }

    /** Called when this tab should show its data (first shown after its view was built). */
    public void onDataVisible() {
    }

    /** A load of this tab starts (dwell and report timing). */
    protected void markLoadStart() {
    }

    /** The adapter is being emptied. */
    protected void onAdapterReset() {
    }

    /** The tab stops being seen (paused or hidden). */
    protected void onViewPause() {
    }

    /** A tapped card is opened (and marked read) by the adapter. */
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.onItemClick(position, getActivity());
    }

    @Override
    protected void onShow() {
        super.onShow();
        isShown = true;
        onDataVisible();
    }

    @Override
    protected void onHide() {
        super.onHide();
        isShown = false;
        onViewPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isShown = false;
    }

    /** Hands list taps (the pull-to-refresh header excluded) to onItemClick. */
    protected class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NewsBaseListFragment.this.onItemClick(parent, view, position, id);
        }
    }
}
