/*
 * Base support-library fragment that tracks whether its content is actually on screen and sends
 * app events to overridable handlers. Lifecycle callbacks (onResume/onPause, onHiddenChanged,
 * setUserVisibleHint) are turned into paired onShow/onHide hook calls, and the visibilityTracker
 * stopwatch is resumed or stopped alongside them, using the userVisible flag those callbacks
 * share. dispatchEvent picks one handler by the event's runtime type, and the base handlers only
 * log when SdkLogger.DEBUG is set. The scenario arrives through the arguments written by
 * newInstance, or directly through setScenario.
 */
package com.cmcm.onews.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.cmcm.onews.event.ClearOfflineEvent;
import com.cmcm.onews.event.Event;
import com.cmcm.onews.event.ImageConfigEvent;
import com.cmcm.onews.event.NewsAdClickEvent;
import com.cmcm.onews.event.NewsBodyEvent;
import com.cmcm.onews.event.NewsBodyWithScenarioEvent;
import com.cmcm.onews.event.NewsReadEvent;
import com.cmcm.onews.event.NightModeChangedEvent;
import com.cmcm.onews.event.OfflineEvent;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.util.StopWatch;

import java.lang.reflect.Field;

public class NewsBaseFragment extends Fragment {
    protected static final String KEY_NEWS = ":news";
    protected static final String KEY_FROM = ":from";
    protected static final String KEY_RELATED_CONTENT_ID = ":related_contentid";
    protected static final String KEY_RELATED_UPACK = ":related_upack";
    protected static final String KEY_SCENARIO = ":scenario";
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();
    protected ONews news;
    protected String contentKey;
    protected int position;
    protected ONewsScenario scenario;
    protected String extraKey = null;

    /*初始化数据完成标志*/
    protected volatile boolean dataLoaded = false;
    /*初始化View完成标志*/
    protected volatile boolean viewReady = false;
    /*用户可见性，判断用户此时是否可以看到此UI*/
    protected volatile boolean userVisible = false;


    public NewsBaseFragment() {

    }

    /**
     * Replaces any existing arguments with a new Bundle holding only the scenario, then returns
     * the same fragment so the call can be chained.
     */
    public static NewsBaseFragment newInstance(NewsBaseFragment fragment, ONewsScenario scenario) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SCENARIO, scenario);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = super.getArguments();
        if (bundle != null && bundle.containsKey(KEY_SCENARIO)) {
            // Runs after setScenario if both are used, so a scenario from the arguments wins; a
            // null bundle or one without the scenario key keeps the value already set.
            scenario = (ONewsScenario) bundle.getParcelable(KEY_SCENARIO);
        }
    }

    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    /**
     * True when the fragment has no activity (detached) or its activity is finishing;
     * dispatchEvent uses this to drop events.
     */
    protected boolean isActivityFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (SdkLogger.DEBUG) {
            SdkLogger.log("NewsListFragment onDetach");
        }
        try {
            // Clears the support Fragment's private child manager field by reflection, so a later
            // attach does not keep the old child manager instance.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected StopWatch visibilityTracker = new StopWatch();

    @Override
    public void onResume() {
        super.onResume();
        // userVisible holds the last hint value, so the stopwatch restarts on resume only for a
        // page the user had been shown.
        if (userVisible) {
            visibilityTracker.resume();

        }
        // Same condition as in onPause, so each onShow from a resume is matched by one onHide from
        // the following pause.
        if (getUserVisibleHint() && !isHidden()) {
            onShow();
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped on every pause, whether or not the page was visible; stopping an idle tracker is
        // harmless here.
        visibilityTracker.stop();
        if (getUserVisibleHint() && !isHidden()) {
            onHide();
        }
    }

    /**
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Must be computed before super.setUserVisibleHint, which changes what getUserVisibleHint
        // returns.
        boolean visibilityChanged = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Hooks fire only while resumed; e.g. a hint of true set while paused fires nothing now,
        // and the next onResume sees the hint and calls onShow.
        if (isResumed() && visibilityChanged) {
            if (getUserVisibleHint()) {
                onShow();
            } else {
                onHide();
            }
        }
        if (SdkLogger.DEBUG) {
            SdkLogger.log("setUserVisibleHint " + isVisibleToUser);
        }

        userVisible = isVisibleToUser;
        // Time is counted only while the page is both visible to the user and resumed.
        if (isVisibleToUser && isResumed()) {
            visibilityTracker.resume();
        } else {
            visibilityTracker.stop();
        }
    }

    /**
     * 用户不可见时，处理一些事情
     */
    protected void onHide() {

    }


    /**
     * 用户可见时，处理一些事情
     */
    protected void onShow() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (SdkLogger.DEBUG) {
            SdkLogger.log("NewsBaseFragment onDestroyView");
        }
        viewReady = false;
        // Resyncs userVisible with the current hint, so an onResume after the view is recreated
        // restarts the tracker correctly.
        userVisible = getUserVisibleHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SdkLogger.DEBUG) {
            SdkLogger.log("NewsListFragment onDestroy");
        }
    }

    public void dispatchEvent(Event event) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onEventInUiThread ");
        }

        if (isActivityFinishing()) {
            return;
        }

        // Only the first matching instanceof branch runs, so if one listed event class extends
        // another, the earlier branch handles it; unmatched events are ignored.
        if (event instanceof ImageConfigEvent) {
            handleImageConfig();
        } else if (event instanceof ClearOfflineEvent) {
            handleClearOffline();
        } else if (event instanceof NewsReadEvent) {
            handleNewsRead((NewsReadEvent) event);
        } else if (event instanceof OfflineEvent) {
            handleOffline((OfflineEvent) event);
        } else if (event instanceof NewsBodyEvent) {
            // NewsBodyEvent is routed to the bookmark-removal handler.
            handleBookmarkRemove((NewsBodyEvent) event);
        } else if (event instanceof NewsAdClickEvent) {
            handleNewsAdClick((NewsAdClickEvent) event);
        } else if (event instanceof NewsBodyWithScenarioEvent) {
            handleTranslate((NewsBodyWithScenarioEvent) event);
        } else if (event instanceof NightModeChangedEvent) {
            handleNightModeChanged((NightModeChangedEvent) event);
        }
    }

    /**
     * Each handle* method is a hook for subclasses; the base versions only write a debug log line.
     */
    protected void handleNightModeChanged(NightModeChangedEvent event) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onHandleEvent_EventNightModeChanged ");
        }
    }

    protected void handleTranslate(NewsBodyWithScenarioEvent event) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onHandleEvent_EventTranslate ");
        }
    }

    protected void handleNewsAdClick(NewsAdClickEvent event) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onHandleEvent_EventNewsAdClick ");
        }
    }

    protected void handleClearOffline() {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onHandleEvent_EventClearOffline ");
        }
    }

    protected void handleImageConfig() {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onHandleEvent_EventImageConfig ");
        }
    }

    protected void handleNewsRead(NewsReadEvent event) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onHandleEvent_EventNewsRead ");
        }
    }

    protected void handleOffline(OfflineEvent event) {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onHandleEvent_EventOffline ");
        }
    }

    protected void handleBookmarkRemove(NewsBodyEvent event) {
        if (SdkLogger.DEBUG) {
            // When DEBUG is on, this reads the category from the event's scenario, so the event
            // must carry a non-null scenario.
            SdkLogger.log("onHandleEvent_EventBookmarkRemove  category : " + (int) event.getScenario().getCategory());
        }
    }

    /**
     * Hooks that callers invoke directly, outside dispatchEvent; the base versions only log or do
     * nothing.
     */
    public void onLanguageChange() {
        if (SdkLogger.DEBUG) {
            SdkLogger.log("onLanguageChange ");
        }
    }

    public void onRefresh() {

    }


}
