/*
 * Turns a loaded news list into row items for the list adapter. createItems takes the news and
 * scenario from a LoadResult, and buildItems walks the list. It skips entries whose action is
 * unsupported unless they carry a gags video, picks one item class per display value, and inserts
 * AdCardView entries at positions chosen by isAdSlot. isAdSlot first calls refreshInstallState,
 * which resets the ad spacing and re-reads the app's first install time, so ad placement depends
 * on static state shared by every call.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;

import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsDisplay;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ONewsSupportAction;
import com.telbenex.keyboard.DeviceInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class ItemFactory {
    private static int adInterval;
    /**
     * Public and non-final; after static initialization it holds 9, the highest view type number.
     */
    public static int typeCounter = 0;
    public static final int viewTypeOne;
    public static final int viewTypeTwo;
    public static final int viewTypeThree;
    public static final int viewTypeFour;
    public static final int viewTypeFive;
    public static final int viewTypeSix;
    public static final int viewTypeSeven;
    public static final int viewTypeEight;
    public static final int viewTypeNine;
    /**
     * Both ad flags start true in the static block; installedLongEnough may be rewritten on each
     * ad-slot check.
     */
    private static boolean adEnabled;
    private static boolean installedLongEnough;

    static {
        // view types are numbered from 1 in declaration order
        viewTypeOne = ++typeCounter;
        viewTypeTwo = ++typeCounter;
        viewTypeThree = ++typeCounter;
        viewTypeFour = ++typeCounter;
        viewTypeFive = ++typeCounter;
        viewTypeSix = ++typeCounter;
        viewTypeSeven = ++typeCounter;
        viewTypeEight = ++typeCounter;
        viewTypeNine = ++typeCounter;
        adEnabled = true;
        installedLongEnough = true;
    }

    public ItemFactory() {
    }

    public static List<NewsItemBase> createItems(Context context, LoadResult result) {
        // Passes no refresh source; the overload below forwards the source to every AdCardView it
        // creates.
        return createItems(context, result, (Refreshable) null);
    }

    public static List<NewsItemBase> createItems(Context context, LoadResult result, Refreshable dataSource) {
        return buildItems(context, result.getNewsList(), result.getScenario(), dataSource);
    }

    private static List<NewsItemBase> buildItems(Context context, List<ONews> newsList, ONewsScenario scenario, Refreshable dataSource) {
        List<NewsItemBase> items = new ArrayList();
        if (newsList != null && !newsList.isEmpty()) {
            int size = newsList.size();

            for (int i = 0; i < size; ++i) {
                ONews ONews = newsList.get(i);
                if (ONewsSupportAction.isSupportAction(ONews.action()) || ONews.getGagsVideo() != null) {
                    // The index is the position in the raw news list, so skipped entries still
                    // count toward ad spacing. When the check is true, the ad is added ahead of
                    // this entry's own item.
                    if (isAdSlot(i)) {
                        items.add(new AdCardView(context, ONews, scenario, dataSource));
                    }
                    // An entry whose action matches the 256 display value is switched to the 128
                    // display, so the chain below renders it as a HomeListItem.
                    if (ONewsDisplay.getSupportedDisplay(256).equals(ONews.action())) {
                        ONews.display(ONewsDisplay.getSupportedDisplay(128));
                    }

                    if (ONewsDisplay.getSupportedDisplay(1).equals(ONews.display())) {
                        items.add(new RightIconCardView(context, ONews, scenario, false));
                    } else if (ONewsDisplay.getSupportedDisplay(2).equals(ONews.display())) {
                        items.add(new RightIconCardView(context, ONews, scenario, true));
                    } else if (ONewsDisplay.getSupportedDisplay(4).equals(ONews.display())) {
                        items.add(new ThreeIconItem(context, ONews, scenario));
                    } else if (ONewsDisplay.getSupportedDisplay(8).equals(ONews.display())) {
                        items.add(new BigIconCardView(context, ONews, scenario));
                    } else if (ONewsDisplay.getSupportedDisplay(128).equals(ONews.display())) {
                        items.add(new HomeListItem(context, ONews, scenario));
                    } else if (ONewsDisplay.getSupportedDisplay(16777216).equals(ONews.display())) {
                        items.add(new GagsVideoItem(context, ONews, scenario));
                    } else {
                        items.add(new RightIconCardView(context, ONews, scenario, false));
                    }
                }
            }
        }
        return items;
    }

    // An ad goes before the item at index 1 and then before every adInterval-th item after it.
    private static boolean isAdSlot(int index) {
        boolean result = false;
        refreshInstallState();
        if (adEnabled && installedLongEnough && index != 0) {
            if (index == 1) {
                result = true;
            } else if ((index - 1) % adInterval == 0) {
                result = true;
            }
        }
        return result;
    }

    private static void refreshInstallState() {
        // Set on every call before isAdSlot reaches the modulo, so the divisor is 4 rather than
        // the field's default of zero.
        adInterval = 4;
        try {
            Context context = DeviceInfoHelper.getContext();
            if (context != null && context.getPackageManager() != null) {
                long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                installedLongEnough = System.currentTimeMillis() - firstInstallTime > 0 ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
