/*
 * Configures the news SDK and its UI manager singletons for the news screen. initSdk must run
 * before the view getters: it registers the network receiver, configures the SDK, initialises the
 * UI manager, installs the channel list built from a comma-separated code string, and then sets up
 * the views with the given fragment manager. NewsListFragment then takes the tab strip and page
 * view through takeTabLayout and getPageView, and it calls unregisterNetwork when it is destroyed.
 */
package com.cmcm.onews.news;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cm.gags.util.NetWorkReceiver;
import com.cm.olympic.feed.ScenarioCache;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ContentTypeFilter;
import com.cmcm.onews.sdk.DisplayFlagsBuilder;
import com.cmcm.onews.sdk.NewsFlagBuilder;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsSdkHelper {
    /**
     * The steps run in a fixed order: the scenario list and view settings are applied only after
     * the SDK has its context and the UI manager has been initialised.
     */
    static void initSdk(Context context, FragmentManager fragmentManager, String cloudTitle) {
        NetWorkReceiver.register(context);
        // Configures the SDK through one chain of calls: product id, context, initializer, and the
        // three flag builders for action, content type and ids. The chain ends with flags and log
        // level both set to 0.
        ONewsSdk
                .INSTANCE
                .setProductId("27")
                .withContext(context)
                .setInitializer(new ScenarioCache())
                .setActionSource(new NewsFlagBuilder()
                        .withFlag1()
                        .withFlag2()
                        .withFlag8()
                        .withFlag10()
                        .withFlag4()
                        .withFlag400()
                        .withFlag800()
                        .withFlag80()
                        .withFlag100())
                .setContentTypeSource(new ContentTypeFilter()
                        .withFlag1()
                        .withFlag40()
                        .withFlag2()
                        .withFlag4()
                        .withFlag20b()
                        .withFlag200())
                .setIdSource(new DisplayFlagsBuilder()
                        .enableFlag2()
                        .enableFlag4()
                        .enableFlag1()
                        .enableFlag128())
                .setFlags(0)
                .setLogLevel(0);
        NewsUiManager.DEFAULT_INSTANCE.init(context);
        applyScenarios(cloudTitle);
        configureViews(fragmentManager);
    }

    /**
     * Returns the UI manager's tab strip, which may be null, with its old parent emptied so that a
     * new container can add it. Note that removeAllViews also removes any siblings the tab strip
     * had in that parent.
     */
    public static View takeTabLayout() {
        View tabLayout = NewsUiManager.DEFAULT_INSTANCE.getTabLayout();
        if (tabLayout != null) {
            ViewGroup tabParent = (ViewGroup) tabLayout.getParent();
            if (tabParent != null) {
                tabParent.removeAllViews();
            }
        }
        return tabLayout;
    }

    public static View getPageView() {
        return NewsUiManager.DEFAULT_INSTANCE.getPageView();
    }

    public static int getCurrentChannelId() {
        return NewsUiManager.DEFAULT_INSTANCE.getCurrentChannelId();
    }

    public static void loadCurrentPage() {
        NewsUiManager.DEFAULT_INSTANCE.loadCurrentPage();
    }

    /**
     * Turns a comma-separated code string into SDK scenarios in the order the codes appear. For
     * example, "2,x,5" gives the scenarios for 12 and 2. Codes outside "1" to "11" are skipped,
     * and so are codes with spaces, because split does not trim " 5". Repeated codes add repeated
     * entries.
     */
    private static void applyScenarios(String cloudTitle) {
        List<ONewsScenario> scenarioList = new ArrayList<>();
        if (!TextUtils.isEmpty(cloudTitle)) {
            String[] scenarioNames = cloudTitle.split(",");
            for (String scenarioName : scenarioNames) {
                // NewsListFragment.getScenarioId looks up the SDK's scenario list by tab position,
                // so the order of entries added here matters.
                switch (scenarioName) {
                    case "1": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "2": {
                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 12);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "3": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 22);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "4": {
                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 4);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "5": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 2);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "6": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 24);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "7": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 25);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "8": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 3);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "9": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 21);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "10": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 19);

                        scenarioList.add(scenario);
                        break;
                    }
                    case "11": {

                        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 26);

                        scenarioList.add(scenario);
                        break;
                    }

                }
            }
            // When the string has no recognised code, for example "x,y", the five defaults are
            // used, just as they are for a null or empty string.
            if (scenarioList.size() == 0) {
                addDefaultScenarios(scenarioList);
            }
        } else {
            addDefaultScenarios(scenarioList);
        }
        ONewsSdk.INSTANCE.setScenarioList(scenarioList);//初始化推荐频道
    }

    /**
     * Appends five scenarios, the same ones codes "1" to "5" produce and in that order. It adds to
     * the given list and does not clear it.
     */
    private static void addDefaultScenarios(List<ONewsScenario> scenarioList) {
        ONewsScenario scenario ;
            scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);

        ONewsScenario scenario2 = ONewsScenario.create((byte) 1, (byte) 1, (byte) 12);

        ONewsScenario scenario3 = ONewsScenario.create((byte) 1, (byte) 1, (byte) 22);

        ONewsScenario scenario5 = ONewsScenario.create((byte) 1, (byte) 1, (byte) 4);

        ONewsScenario scenario6 = ONewsScenario.create((byte) 1, (byte) 1, (byte) 2);

        scenarioList.add(scenario);
        scenarioList.add(scenario2);
        scenarioList.add(scenario3);
        scenarioList.add(scenario5);
        scenarioList.add(scenario6);
    }

    private static void configureViews(FragmentManager fragmentManager) {
        // The tab height is 40dp converted to pixels for the current screen density.
        NewsUiManager.DEFAULT_INSTANCE.setTabHeight(DisplayUtils.dpToPx(40.0F));
        NewsUiManager.DEFAULT_INSTANCE.setTabAnimEnabled(false);
        // These four settings are made before setupViews, and pager scrolling is switched off only
        // after the views have been set up.
        NewsUiManager.DEFAULT_INSTANCE.setLoaded(false);
        NewsUiManager.DEFAULT_INSTANCE.setPagerAnimEnabled(true);

        NewsUiManager.DEFAULT_INSTANCE.setupViews(fragmentManager);
        NewsUiManager.DEFAULT_INSTANCE.setPagerScroll(false);
    }

    /**
     * Passes the listener straight to the UI manager singleton, so it replaces any listener set
     * there before.
     */
    private static void bindTabTextClickListener(final PagerSlidingTabStrip.OnTabTextClickListener tabTextClickListener) {
        NewsUiManager.DEFAULT_INSTANCE.setTabTextClickListener(tabTextClickListener);
    }

    /**
     * Undoes the NetWorkReceiver.register call made in initSdk.
     */
    public static void unregisterNetwork(Context activity) {
        NetWorkReceiver.unregister(activity);
    }

}
