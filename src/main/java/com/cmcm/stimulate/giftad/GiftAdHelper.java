/*
 * Keeps an in-memory list of GiftAd entries, answers questions about it by each ad's numeric
 * state, and starts or cancels downloads through AppDownloadManager. addAds replaces the whole
 * list. The query methods scan it in order and stop at the first match. downloadGiftAd looks at
 * the ad's state and picks one action: cancel, restart, launch the installed app, or start a fresh
 * download; downloads run on a new background thread. The static helpers turn a JSON array into
 * GiftAd objects, set each ad's state to 5 or 0 by whether its package is installed, and drop ads
 * that have no package name.
 */
package com.cmcm.stimulate.giftad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftAdHelper {

    public static final String TAG = "GiftAdHelper";
    /**
     * Only the initial capacity of the list; it is not a limit, and addAds can store more than 40
     * entries.
     */
    private static final int ADS_MAX = 40;
    /**
     * Created in the constructor and private, so the null checks below never fire in this class.
     * getAds hands out this same list, so changes a caller makes to it change what the queries
     * see.
     */
    private List<GiftAd> mAds = null;
    /**
     * Holds the runnable from the most recent downloadGiftAd call; each call that starts a thread
     * overwrites it.
     */
    private Runnable mDownloadRunnable;

    public GiftAdHelper() {
        mAds = new ArrayList<>(ADS_MAX);
    }

    public List<GiftAd> getAds() {
        return mAds;
    }

    /**
     * 判断是否有已完成未领奖的任务
     */
    public boolean hasTask4CashNotRcv() {
        boolean hasForCash = false;
        if (null == mAds || 0 == mAds.size()) {
            hasForCash = false;
        } else {
            for (GiftAd ad : mAds) {
                // State 8 is the value this method treats as finished but not yet rewarded; the
                // first such ad ends the scan.
                if (8 == ad.getAdState()) {
                    hasForCash = true;
                    break;
                }
            }
        }

        return hasForCash;
    }

    /**
     * 判断是否有任务在下载
     */
    public boolean hasTask4Downloading() {
        boolean containes = false;
        if (null == mAds || 0 == mAds.size()) {
            containes = false;
        } else {
            for (GiftAd ad : mAds) {
                // State 2 is the value this method and the others below treat as downloading.
                if (2 == ad.getAdState()) {
                    containes = true;
                    break;
                }
            }
        }

        return containes;
    }

    /**
     * 判断是否有其他任务在下载
     */
    public boolean hasOtherTask4Downloading(String packageName) {
        boolean hasOtherTask4Downloading = false;
        if (null == mAds || 0 == mAds.size() || TextUtils.isEmpty(packageName)) {
            hasOtherTask4Downloading = false;
        } else {
            for (GiftAd ad : mAds) {
                // The ad matching the given package is skipped. For example, with A in state 2 and
                // B in state 0, passing "A" returns false and passing "B" returns true.
                if (packageName.equals(ad.getPackageName())) {
                    continue;
                }

                if (2 == ad.getAdState()) {
                    hasOtherTask4Downloading = true;
                    break;
                }
            }
        }

        return hasOtherTask4Downloading;
    }

    /**
     * Calls cancelDownloadGiftAd for each ad in state 2; an ad without a download URL is silently
     * passed over inside that call.
     */
    public void cancelAllDownloadingTask() {
        if (null == mAds || 0 == mAds.size()) {

        } else {
            for (GiftAd ad : mAds) {
                if (2 == ad.getAdState()) {

                    cancelDownloadGiftAd(ad);
                }
            }
        }
    }

    public void addAds(List<GiftAd> list) {
        // A null or empty list leaves the current ads untouched, so this cannot empty the helper;
        // clearAllAds does that.
        if (mAds != null && list != null && list.size() != 0) {
            mAds.clear();
            mAds.addAll(list);
        }
    }

    public void clearAllAds() {
        if (mAds != null) {
            mAds.clear();
        }
    }

    public void cancelDownloadGiftAd(GiftAd giftAd) {
        if (!TextUtils.isEmpty(giftAd.getDownloadUrl()))
            AppDownloadManager.getInstance().cancelDownload(giftAd);
    }

    public void downloadGiftAd(GiftAd giftAd, AppDownloadManager.Listener sListener) {
        AdLog.error("jdoe","giftAd.getDownloadUrl():::::::::::::"+ giftAd.getDownloadUrl());
        if (!TextUtils.isEmpty(giftAd.getDownloadUrl())) {
            AdLog.error("jdoe","giftAd.getAdState():::::::::::::"+ giftAd.getAdState());
            // State 3 does nothing. State 2 cancels, so calling this on a downloading ad stops it.
            // State 9 restarts the download. For any other state, an installed package is launched
            // and a missing one starts a fresh download.
            if (giftAd.getAdState() != 3) {
                if (giftAd.getAdState() == 2) {
                    cancelDownloadGiftAd(giftAd);
                } else if (giftAd.getAdState() == 9) {
                    mDownloadRunnable = new RestartDownloadRunnable(giftAd, sListener);
                    // Each call starts its own thread, and nothing here stops two downloads of the
                    // same ad from running at once.
                    new Thread(mDownloadRunnable).start();
                } else if (AppPackageUtils.isPackageInstalled(AdServiceLocator.getSdk().getAppInfo().getContext(), giftAd.getPackageName())) {
                    AppPackageUtils.launchApp(AdServiceLocator.getSdk().getAppInfo().getContext(), giftAd.getPackageName());
                } else {
                    mDownloadRunnable = new DownloadRunnable(giftAd, sListener);
                    new Thread(mDownloadRunnable).start();
                }
            }
        }
    }

    /**
     * Any exception from startDownload is swallowed, so the background thread ends quietly and
     * this code tells the listener nothing about the failure.
     */
    private static class DownloadRunnable implements Runnable {
        GiftAd mGiftAd;
        AppDownloadManager.Listener mListener;
        public DownloadRunnable(GiftAd giftAd, AppDownloadManager.Listener listener) {
            mGiftAd = giftAd;
            mListener = listener;
        }
        @Override
        public void run() {
            try {
                AppDownloadManager.getInstance().startDownload(mGiftAd, mListener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike DownloadRunnable, this one catches nothing, so an exception from restartDownload ends
     * its thread uncaught.
     */
    private static class RestartDownloadRunnable implements Runnable {
        GiftAd mGiftAd;
        AppDownloadManager.Listener mListener;
        public RestartDownloadRunnable(GiftAd giftAd, AppDownloadManager.Listener listener) {
            mGiftAd = giftAd;
            mListener = listener;
        }
        @Override
        public void run() {
            AppDownloadManager.getInstance().restartDownload(mGiftAd, mListener);
        }
    }

    /**
     * Returns the first ad whose package equals packageName, or null when the list is empty, the
     * name is empty, or nothing matches.
     */
    public GiftAd getAdByPkgName(String packageName) {
        GiftAd ad = null;
        if (null == mAds || 0 == mAds.size()) {
        } else if (TextUtils.isEmpty(packageName)) {
        } else {
            for (GiftAd item : mAds) {
                if (packageName.equals(item.getPackageName())) {
                    ad = item;
                    break;
                }
            }
        }
        return ad;
    }

    /**
     * 是否需要弹出流量提示框
     */
    public boolean isNeedPopupAlertDlg(Context context) {
        int netWorkType = InternetUtil.getNetworkState(context);
        // Any network state value other than 0 and 1 asks for the data-usage dialog.
        return netWorkType != 0 && netWorkType != 1;
    }

    /**
     * True only when the ad has a package name, that package is not installed, the ad's state is
     * not 3, 5 or 2, and some other ad is in state 2. For example, ad A in state 0 while ad B is
     * in state 2 gives true.
     */
    public boolean isNeedPopupMoreToast(GiftAd giftAd) {
        boolean result = false;
        if (null != giftAd
                && !TextUtils.isEmpty(giftAd.getPackageName())) {
            if (!AppPackageUtils.isPackageInstalled(AdServiceLocator.getSdk().getAppInfo().getContext(), giftAd.getPackageName())
                    && 3 != giftAd.getAdState()
                    && 5 != giftAd.getAdState()
                    && 2 != giftAd.getAdState()) {

                if (hasOtherTask4Downloading(giftAd.getPackageName())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Gson returns null for null or empty input, and malformed JSON makes it throw.
     */
    public static ArrayList<GiftAd> getGiftAdsFromJsonString(String jsonString) {
        Gson gson = new Gson();
        ArrayList<GiftAd> giftAdList = gson.fromJson(jsonString, new TypeToken<List<GiftAd>>() {
        }.getType());
        return giftAdList;
    }

    /**
     * Returns null for a null or empty list. addInstalledStatus changes the states of the caller's
     * own ads before the ads without a package name are filtered out.
     */
    public static List<GiftAd> adToGiftAds(List<GiftAd> ads) {
        if (null == ads || 0 == ads.size())
            return null;

        addInstalledStatus(ads);

        List<GiftAd> giftAds = new ArrayList<>(ads.size());
        for (GiftAd ad: ads) {
            if (!TextUtils.isEmpty(ad.getPackageName())) {
                giftAds.add(ad);
            }
        }

        return giftAds;
    }

    /**
     * Reads the installed package list once into a map, so each ad costs one hash lookup. Every
     * non-null ad's earlier state is overwritten: 5 when its package is installed, 0 otherwise.
     */
    private static void addInstalledStatus(List<GiftAd> ads) {
        if (null != ads) {
            Map<String, PackageInfo> map = new HashMap<>();
            PackageManager pm = AdServiceLocator.getSdk().getAppInfo().getContext().getPackageManager();
            List<PackageInfo> pkgList = pm.getInstalledPackages(0);
            if (null != pkgList) {
                for (int i = 0; i < pkgList.size(); i++) {
                    PackageInfo pi = pkgList.get(i);
                    map.put(pi.packageName, pi);
                }
            }

            GiftAd ad;
            PackageInfo pkg;
            for (int i = 0; i < ads.size(); i++) {
                ad = ads.get(i);
                if (null != ad) {
                    pkg = map.get(ad.getPackageName());
                    if (null != pkg) {
                        ad.setAdState(5);
                    } else {
                        ad.setAdState(0);
                    }
                }
            }
        }
    }
}
