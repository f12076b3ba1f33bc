/*
 * Configures a news SDK through its ReportManager and NewsUiManager singletons, and exposes the
 * views and refresh call that a host screen needs. initSdk is the entry point. It registers a
 * network receiver, then sets up ReportManager with the content types, card displays and actions
 * it supports, and then initializes NewsUiManager. After that it builds the scenario list from a
 * comma-separated string and applies the tab and fragment settings. The other public methods
 * delegate to NewsUiManager, except unregisterNetReceiver, which undoes the receiver registration
 * made in initSdk.
 */
package com.cmcm.onews.news;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.util.NetWorkReceiver;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ReportManager;
import com.cmcm.onews.sdk.SupportedActions;
import com.cmcm.onews.sdk.SupportedDisplays;
import com.cmcm.onews.sdk.SupportedTypes;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no fields, so every setting lives in the SDK
 * singletons it writes to.
 */
public class NewsListHelper {

    static void initSdk(Context context, FragmentManager fm, String title) {
        // Pairs with unregisterNetReceiver, which must be given a context that allows the same
        // receiver to be removed.
        NetWorkReceiver.register(context);
        // Each support call adds one capability and hands the same builder on, so the chain builds
        // a single object per category before passing it to ReportManager.
        ReportManager.INSTANCE
                .setProductId("27")
                .setContext(context)
                .setDelegate(new com.cm.olympic.bridge.NewsSdkDelegate())
                .setSupportedTypes(new SupportedTypes()
                        .supportNews()
                        .supportAlbum()
                        .supportVideo()
                        .supportTopic()
                        .supportGif()
                        .supportLive()
                        .supportAudio()
                        .supportWeb()
                        .supportAd())
                .setSupportedDisplays(new SupportedDisplays()
                        .supportNoImage()
                        .supportSmallImage()
                        .supportBigImage()
                        .supportThreeImages()
                        .supportVideoCard()
                        .supportAdCard())
                .setSupportedActions(new SupportedActions()
                        .supportDetail()
                        .supportBrowser()
                        .supportVideoPlayer()
                        .supportShare())
                .setListStyle(0)
                .setDetailStyle(0);
        // Runs before configSdk, which writes its tab, title bar and fragment options to this same
        // manager.
        NewsUiManager.INSTAMCE.init(context);
        setScenarios(title);
        configSdk(fm);
    }

    public static View obtainContentView() {
        // The tab view can still be attached to a container from an earlier call, and Android
        // refuses to add a view that already has a parent. Clearing the old parent detaches it,
        // but this also drops every other child of that parent. If the tab view is null, null is
        // returned.
        View contentView = NewsUiManager.INSTAMCE.getTabView();
        if (null != contentView) {
            final ViewGroup parent = (ViewGroup) contentView.getParent();
            if (null != parent) {
                parent.removeAllViews();
            }
        }
        return contentView;
    }

    public static View getHeaderView() {
        // Returns the manager's news list view itself rather than a separately built header.
        return NewsUiManager.INSTAMCE.getNewsListView();
    }

    public static int getNewsType() {
        return NewsUiManager.INSTAMCE.getNewsType();
    }

    public static void refreshNews() {
        NewsUiManager.INSTAMCE.refresh();
    }

    private static void setScenarios(String title) {
        final List<ONewsScenario> scenarios = new ArrayList<ONewsScenario>();
//        按逗号分隔的编号添加场景，没有匹配的编号或未传入时使用默认场景
        if (!TextUtils.isEmpty(title)) {
            // Tokens are matched exactly, so " 2" or "6" falls to the default branch and is
            // ignored. Duplicates are kept: "1,1" adds the case "1" scenario twice.
            String[] cloudTitles = title.split(",");
            for (String cloudTitle : cloudTitles) {
                switch (cloudTitle) {
                    case "1":
                        scenarios.add(ONewsScenario.create((byte) 1, (byte) 1, (byte) 0));
                        break;
                    case "2":
                        scenarios.add(ONewsScenario.create((byte) 1, (byte) 1, (byte) 12));
                        break;
                    case "3":
                        scenarios.add(ONewsScenario.create((byte) 1, (byte) 1, (byte) 22));
                        break;
                    case "4":
                        scenarios.add(ONewsScenario.create((byte) 1, (byte) 1, (byte) 4));
                        break;
                    case "5":
                        scenarios.add(ONewsScenario.create((byte) 1, (byte) 1, (byte) 2));
                        break;
                    default:
                        break;
                }
            }
            // Example: "7,x" matches nothing and leaves the list empty, so all five defaults are
            // used, while "3" yields just one scenario.
            if (scenarios.size() == 0) {
                addDefaultScenarios(scenarios);
            }

        } else {
            addDefaultScenarios(scenarios);
        }
        // Both branches guarantee that the list passed here holds at least one scenario.
        ReportManager.INSTANCE.setSupportedScenarios(scenarios);
    }

    /**
     * Appends the same five scenarios as cases "1" to "5", in that order, to the given list.
     */
    private static void addDefaultScenarios(List<ONewsScenario> scenarios) {
        final ONewsScenario defaultScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);
        final ONewsScenario financeScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 12);
        final ONewsScenario healthScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 22);
        final ONewsScenario sportScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 4);
        final ONewsScenario recommendTabScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 2);
        scenarios.add(defaultScenario);
        scenarios.add(financeScenario);
        scenarios.add(healthScenario);
        scenarios.add(sportScenario);
        scenarios.add(recommendTabScenario);
    }


    private static void configSdk(FragmentManager fm) {
        // Converts 40 dp to pixels for the current screen density, so the tab height stays the
        // same physical size on every device.
        NewsUiManager.INSTAMCE.setTabHeight(DisplayUtils.dpToPx(40.0f));
        NewsUiManager.INSTAMCE.setShowBackButton(false);
        NewsUiManager.INSTAMCE.setShowTitleBar(false);
        NewsUiManager.INSTAMCE.setTabsEnabled(true);
        NewsUiManager.INSTAMCE.setFragmentManager(fm);
        NewsUiManager.INSTAMCE.setShowGuide(false);
    }

    private static void registerTabListener(PagerSlidingTabStrip.OnTabChangeListener tabListener) {
        // Forwards tab-switch callbacks to the UI manager.
        NewsUiManager.INSTAMCE.setOnTabChangeListener(tabListener);
    }

    public static void unregisterNetReceiver(Context context) {
        // Counterpart to the registration at the start of initSdk.
        NetWorkReceiver.unregister(context);
    }
}
