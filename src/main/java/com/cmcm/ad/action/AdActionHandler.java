/*
 * Turns a tap on a native ad into one action and, when that action counts as handled, calls
 * AdBinder.Callback.onBound. bind returns early with no callback for a missing host or ad. It then
 * tests three special cases in order: the wormhole property, show type 50021 and status 121212.
 * Otherwise it switches on the host position to download or launch the app, open a market web
 * page, open a browser, open an installed app's target with a web or download fallback, or run a
 * custom action. Only the download and APK branches return a flag that can hold back the callback;
 * every other path, unknown positions included, fires it.
 */
package com.cmcm.ad.action;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.adhandlelogic.AdHandler;
import com.cmcm.ad.data.cache2.AdBase;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.CMCMPicksNativeAd;
import com.cmcm.ad.data.dataProvider.adlogic.adBean.JsonAdBean;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdRouter;
import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.UrlOpener;
import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.market.activity.MarketAppWebActivity;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdBinder;
import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.model.config.AdHost;
import com.cmcm.ad.fetch.callback.item.AdItem;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.cmcm.ad.utils.PackageUtils;
import com.cmcm.ad.utils.browser.BrowserOpener;

import org.json.JSONObject;

public class AdActionHandler implements AdBinder {
    /**
     * openMarketPage compares the ad's package URL with this value and, on a match, sends it to
     * BrowserOpener.launchStub instead of the market web page.
     */
    public static final String PROMO_URL = "http://promo.example/index.html";
    /**
     * Key looked up with NativeAd.getCommon in startDownload; an Integer stored under it is copied
     * into the download bean's ad status.
     */
    public static final String AD_STATUS_KEY = "ad_status";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private long delayMillis = 4000;

    @Override
    public void bind(final AdConfig config, final AdHost host, final AdBinder.Callback callback) {
        if (host == null) {
            return;
        }

        NativeAd ad = host.getAd();
        if (ad == null) {
            return;
        }

        // Order matters: a wormhole ad is caught here before the show type and status tests, so it
        // never reaches the position switch.
        if (isWormhole(host)) {
            notifyCallback(callback);
            return;
        }

        if (ad.getOriginalAdShowType() == 50021) {
            openFindTopAd(host);
            notifyCallback(callback);
            return;
        }

        if (isDeepLinkType(host)) {
            trackAdPosition(host);
            notifyCallback(callback);
            return;
        }

        // Whether to fire the callback; it starts true, so the default branch and the branches
        // that just open something still notify.
        final boolean[] flag = new boolean[]{true};

        switch (host.getPosition()) {
            case 1:
                // False here means the download did not count as a new click, and the callback is
                // held back.
                flag[0] = handleDownloadAction(config, host);
                break;

            case 2:
                openMarketPage(host);
                flag[0] = true;
                break;

            case 3:
                openBrowser(host);
                flag[0] = true;
                break;

            case 4:
                flag[0] = handleApkAction(config, host);
                break;

            case 5:
                handleCustomAction(host);
                flag[0] = true;
                break;

            default:
                break;
        }

        if (flag[0]) {
            notifyCallback(callback);
        }
    }

    /**
     * The package URL goes to the named activity as the extra findTopAdUrl; with an empty URL
     * nothing starts. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context, and
     * any failure to start is printed and swallowed, while bind still notifies.
     */
    private void openFindTopAd(AdHost host) {
        Intent intent = new Intent();
        intent.setClassName(host.getContext(), "com.alterel.findtopad.FindTopAdActivity");
        String pkgUrl = host.getAd().getPkgUrl();
        if (!TextUtils.isEmpty(pkgUrl)) {
            intent.putExtra("findTopAdUrl", pkgUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                host.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the host description is non-empty and key_wormhole is true; the property must
     * be present as a Boolean, because the cast and unboxing throw otherwise.
     */
    private boolean isWormhole(AdHost host) {
        String pkgName = host.getDescription();
        host.getAd();
        boolean isWormhole = (Boolean) host.getProperty("key_wormhole");

        return !TextUtils.isEmpty(pkgName) && isWormhole;
    }

    /**
     * An installed app with progress state 8 is launched and always reported; otherwise
     * startDownload's result decides.
     */
    private boolean handleDownloadAction(AdConfig config, AdHost host) {
        boolean shouldReport = true;
        if (isReadyToInstall(host)) {
            launchInstalledApp(host);
        } else {
            shouldReport = startDownload(config, host);
        }

        return shouldReport;
    }

    /**
     * All three must hold: the ad exists, its package is installed according to the SDK's app
     * context, and the download progress state is 8.
     */
    private boolean isReadyToInstall(AdHost host) {
        NativeAd ad = host.getAd();
        return ad != null && PackageUtils.isInstalled(AdSdkImpl.getInstance().getAppInfo().getContext(), ad.getPkg())
                && ad.getDownloadInfo().getProgressState() == 8;
    }

    private void launchInstalledApp(AdHost host) {
        NativeAd ad = host.getAd();
        AppPackageUtils.launchApp(host.getContext(), ad.getPkg());
    }

    /**
     * A promo package URL goes to the browser stub and stops here. Otherwise the description is
     * parsed as JSON for action and appid, and a parse failure leaves both at 0. The market web
     * page opens only when action or appid is 0 or missing; for example, a description that is not
     * JSON takes that path.
     */
    private void openMarketPage(AdHost host) {
        NativeAd ad = host.getAd();
        String posId = ad.getPosId();
        if (isPromoUrl(ad)) {
            BrowserOpener.launchStub(host.getContext(), ad.getPkgUrl());
            return;
        }

        String desc = host.getDescription();
        int action = 0;
        int appid = 0;
        try {
            JSONObject obj = new JSONObject(desc);
            if (obj.has("action")) {
                action = obj.getInt("action");
            }
            if (obj.has("appid")) {
                appid = obj.getInt("appid");
            }
            if (obj.has("app_name")) {
                obj.getString("app_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (action != 0 && appid != 0) {
            if (posId != null) {
                try {
                    Integer.parseInt(posId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The page is started from the SDK's application context, not the host context.
            MarketAppWebActivity.startWebPageWithPosId(AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext(),
                    ad.getPkgUrl(), posId, ad.getAdTitle(), host.getAdId(), false);
        }
    }

    private void openBrowser(AdHost host) {
        NativeAd ad = host.getAd();
        BrowserOpener.openWithParams(host.getContext(), ad.getPkgUrl(), ad.getPosId(), 1);
    }

    /**
     * UrlOpener.openTarget is tried with the description when the package is installed, or when
     * there is no package but there is a description. If it returns false, or neither case holds,
     * openFallbackUrl runs. report starts true and is only ever set to a true value, so this
     * returns true on every path.
     */
    private boolean handleApkAction(AdConfig config, AdHost host) {
        boolean report = true;
        NativeAd ad = host.getAd();

        if (ad != null) {
            if (!TextUtils.isEmpty(ad.getPkg())) {
                if (AppPackageUtils.isPackageInstalled(host.getContext(), ad.getPkg())) {
                    boolean tempReport = UrlOpener.openTarget(host.getContext(), ad.getPkg(), host.getDescription());
                    if (tempReport) {
                        report = tempReport;
                    } else {
                        openFallbackUrl(config, host, ad, true);
                    }
                } else {
                    openFallbackUrl(config, host, ad, true);
                }
            } else if (!TextUtils.isEmpty(host.getDescription())) {
                boolean tempReport = UrlOpener.openTarget(host.getContext(), ad.getPkg(), host.getDescription());
                if (tempReport) {
                    report = tempReport;
                } else {
                    openFallbackUrl(config, host, ad, true);
                }
            } else {
                openFallbackUrl(config, host, ad, true);
            }
        }

        return report;
    }

    /**
     * A non-empty host URL wins: it opens in the market web page, and 0x101 goes to the loader's
     * onError. Failing that, a non-empty package URL starts a download and reports 0x102. With
     * neither, nothing happens.
     */
    private void openFallbackUrl(AdConfig config, AdHost host, NativeAd nativeAd, boolean shouldDownload) {
        String fallbackUrl = host.getUrl();
        if (!TextUtils.isEmpty(fallbackUrl)) {
            MarketAppWebActivity.startWebPageWithPosId(AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext(),
                    fallbackUrl, nativeAd.getPosId(), nativeAd.getAdTitle(), host.getAdId(), false);
            AdHandler.getInstance().getLoader().onError(config, 0x101);
        } else if (!TextUtils.isEmpty(nativeAd.getPkgUrl())) {
            startDownload(config, host);
            AdHandler.getInstance().getLoader().onError(config, 0x102);
        }
    }

    private void handleCustomAction(AdHost host) {
        if (isSpecialType(host)) {
            handleSpecialType(host);
        }
    }

    /**
     * Status 1024 selects handleSpecialType for position 5.
     */
    private boolean isSpecialType(AdHost host) {
        return host.getStatus() == 1024;
    }

    private void handleSpecialType(AdHost host) {
    }

    /**
     * Status 121212 sends bind to trackAdPosition instead of the position switch.
     */
    private boolean isDeepLinkType(AdHost host) {
        return host.getStatus() == 121212;
    }

    private void trackAdPosition(AdHost host) {
        // getAd is non-null here, because bind returns before this call when it is null.
        String posId = host.getAd().getPosId();

        if (host.getStatus() == 121212) {
            if (!AdRouter.isAllowedSpaceId(posId)) {
                return;
            }

        }
    }

    private boolean isPromoUrl(NativeAd nativeAd) {
        return PROMO_URL.equals(nativeAd.getPkgUrl());
    }

    /**
     * Returns whether this click counts. It returns false with no download when the ad, or the
     * helper's progress entry for its package URL, is missing. It returns true only when progress
     * state is 0 or 3, and, for CMCMPicksNativeAd, the click is not yet marked reported. The first
     * such call marks it, so a second click returns false. Once the progress entry exists, the
     * download is handed to AdDownloadHelper even when the result is false.
     */
    private boolean startDownload(AdConfig config, AdHost host) {
        boolean startFlag = false;

        NativeAd nativeAd = host.getAd();
        if (nativeAd == null) {
            return startFlag;
        }
        DownloadProgress downloadProgress = AdDownloadHelper.getInstance().getDownloadProgressByKey(nativeAd.getPkgUrl());
        if (downloadProgress == null) {
            return startFlag;
        }
        DownloadState downloadStatus = downloadProgress.getDownloadState();
        // The helper's current state is copied into the ad before the progress state is read, so
        // the checks below see fresh values.
        if (downloadStatus != null && nativeAd.getDownloadInfo() != null) {
            nativeAd.getDownloadInfo().setDownloadState(downloadStatus);
        }
        startFlag = (nativeAd.getDownloadInfo().getProgressState() == 0 || nativeAd.getDownloadInfo().getProgressState() == 3);

        if (nativeAd instanceof CMCMPicksNativeAd && startFlag) {
            // A CMCMPicksNativeAd must also be an AdBase at runtime, or this cast throws.
            AdBase adBase = (AdBase) nativeAd;
            if (adBase.getBusClickIsReport()) {
                startFlag = false;
            } else {
                adBase.setBusRptCLick();
            }
        }
        JsonAdBean jsonAdBean = new JsonAdBean();
        jsonAdBean.setPackageName(nativeAd.getPkg());
        jsonAdBean.setPkgUrl(nativeAd.getPkgUrl());
        // An empty ad title falls back to the VAST title, then to the VAST description; with no
        // VAST model the bean's title stays unset.
        if (TextUtils.isEmpty(nativeAd.getAdTitle())) {
            AdItem vastInfo = nativeAd.getVastModel();
            if (vastInfo != null) {
                if (TextUtils.isEmpty(vastInfo.getTitle())) {
                    jsonAdBean.setTitle(vastInfo.getDescription());
                } else {
                    jsonAdBean.setTitle(vastInfo.getTitle());
                }
            }
        } else {
            jsonAdBean.setTitle(nativeAd.getAdTitle());
        }
        jsonAdBean.setIconUrl(nativeAd.getAdIconUrl());
        jsonAdBean.setRetryCount(config.getRetryCount());
        jsonAdBean.setVersion(config.getVersion());
        jsonAdBean.setBannerWidth(config.getBannerWidth());
        jsonAdBean.setAppId(config.getAppId());
        // Bean fields come from differently named sources: the host title from the load state, and
        // the source position id from the config region.
        jsonAdBean.setHostTitle(host.getLoadState());
        jsonAdBean.setSourcePosId(config.getRegion());
        Integer adStatus = (Integer) nativeAd.getCommon(AD_STATUS_KEY);
        if (adStatus != null) {
            jsonAdBean.setAdStatus(adStatus);
        }
        // A download state of 8 is kept only while the package is installed; otherwise it is reset
        // to 0 before the download starts.
        if (nativeAd.getDownloadInfo().getDownloadState().getState() == 8
                && !PackageUtils.isInstalled(AdServiceLocator.getSdk().getAppInfo().getContext(), nativeAd.getPkg())) {
            nativeAd.getDownloadInfo().getDownloadState().setState(0);
        }

        AdDownloadHelper.getInstance().startDownload(nativeAd.getDownloadInfo(), config.getTag(), jsonAdBean, "", false, false);
        return startFlag;
    }

    private void notifyCallback(AdBinder.Callback callback2) {
        if (callback2 != null) {
            callback2.onBound();
        }
    }
}
