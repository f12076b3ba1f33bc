/*
 * Implements AdManager as a process-wide singleton that is wired together once by setComponents.
 * setComponents checks the host's components, throwing RuntimeException at the first missing one,
 * and stores them. It then registers a package install receiver in the main process, initialises
 * AdConfigHelper and AdDataManager, and starts AdSdkManager. Rendering calls go to the
 * AdViewFactory singleton, and fetch, preload and cache calls go to AdDataManager. Reporting calls
 * go through ReportManager and do nothing until setup has stored it, while the getters return null
 * until then.
 */
package com.cmcm.ad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.action.AdActionHandler;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.dataProvider.adlogic.adconfig.AdConfigHelper;
import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.downloader.receiver.InstallBroadcastReceiver;
import com.cmcm.ad.adhandlelogic.AdHandler;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.ad.fetch.callback.Availability;
import com.cmcm.ad.fetch.view.AdResPrepareListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.manager.AdService;
import com.cmcm.ad.model.AdManager;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.filter.AdFilter;
import com.cmcm.ad.model.setting.AdComponents;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.model.setting.PrefStore;
import com.cmcm.ad.model.setting.RequestConfig;
import com.cmcm.ad.model.setting.SharedPrefStore;
import com.cmcm.ad.model.setting.TrackingFlags;
import com.cmcm.ad.model.setting.ValueProvider;
import com.cmcm.ad.report.ReportManager;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.ad.ui.factory.AdViewFactory;
import com.cmcm.ad.ui.factory.AdViewFactoryImpl;
import com.cmcm.ad.utils.DeviceInfo;
import com.cmcm.ad.utils.ProcessUtils;
import com.cmcm.ad.provider.ProviderHolder;
import com.us.api.AdSdkManager;

import java.util.List;

public class AdSdkImpl implements AdManager {

    public static final String LOG_TAG = "AdSDK";

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes only a fully
     * constructed instance.
     */
    private static volatile AdSdkImpl instance;

    private AdHandler adHandler;

    private AdService cacheConfig;

    private ReportManager infocReporter;

    private PrefStore dataReporter;

    private ValueProvider cloudValueGetter;

    private Context appContext;

    private AppInfo hostInfo;

    private RequestConfig sdkConfig;

    /**
     * Both singletons are fetched when the instance is built, so they exist before setComponents.
     * AdDataManager is only initialised inside setComponents.
     */
    private AdDataManager adDataManager = AdDataManager.getInstance();

    private AdViewFactory adViewManager = AdViewFactoryImpl.getInstance();

    /**
     * Written only under the instance lock held by setComponents, and set last. A call that throws
     * part-way leaves it false, so the next call repeats every step.
     */
    private boolean initialized;

    private AdSdkImpl() {
    }

    public static AdSdkImpl getInstance() {
        if (instance == null) {
            synchronized (AdSdkImpl.class) {
                if (instance == null) {
                    instance = new AdSdkImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void setComponents(AdComponents components) {
        // Repeat calls after a successful setup return at once and keep the first components.
        if (initialized) {
            return;
        }

        long millis = System.currentTimeMillis();
        // This must run first, because it sets appContext, which the receiver registration,
        // PackageManagerWrapper and initAdData all use.
        initHostInfo(components);
        registerInstallReceiver(appContext);
        com.cmcm.ad.utils.PackageManagerWrapper.register(appContext);
        AdConfigHelper.init();

        // The string from DeviceInfo.readLocalConfig is handed to AdDataManager.init as its second
        // argument.
        initAdData(appContext, DeviceInfo.readLocalConfig(appContext));
        // The elapsed setup time in milliseconds is logged at error level.
        AdLogger.error(LOG_TAG, AdSdkImpl.class.getSimpleName() + " [init] cost " + (System.currentTimeMillis() - millis));

        if (appContext != null && sdkConfig != null) {
            // The request config's timeout in seconds is passed as a decimal string, so 30 becomes
            // "30".
            AdSdkManager.initSdk(appContext, String.valueOf(sdkConfig.getTimeoutSeconds()), "",false,
                    AdSdkManager.ensureContext(appContext, true));
        }

        initialized = true;
    }

    private void registerInstallReceiver(Context context) {
        // Registers only in the main process. The "package" data scheme is needed because package
        // added and removed broadcasts carry a package: URI, and a filter without a scheme would
        // not match them.
        if (ProcessUtils.isMainProcess()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            InstallBroadcastReceiver installReceiver = new InstallBroadcastReceiver();
            context.registerReceiver(installReceiver, intentFilter);
        }
    }

    /**
     * Checks the components in a fixed order and assigns fields as it goes. A throw midway
     * therefore leaves the earlier fields set and the later ones untouched.
     */
    private synchronized void initHostInfo(AdComponents components) {
        AppInfo hostInfo = components.getAppInfo();
        if (hostInfo == null) {
            throw new RuntimeException("AdSdk [init] creteHostInfo not null");
        }

        this.hostInfo = hostInfo;

        String myPackageName = hostInfo.getPackageName();
        // The package name must be non-empty; it is later passed to AdDownloadHelper.init.
        if (TextUtils.isEmpty(myPackageName)) {
            throw new RuntimeException("AdSdk [init] hostInfo.getPackageName not empty");
        }

        appContext = hostInfo.getContext();
        if (appContext == null) {
            throw new RuntimeException("AdSdk [init] hostInfo.getAppContext not null");
        }
        // The image loader gets the application context as soon as it is known.
        ImageLoaderManager.setAppContext(appContext);

        // This local TrackingFlags hides the field of the same name. The field holds the
        // ReportManager singleton, and these flags become its ad listener.
        TrackingFlags infocReporter = components.getTrackingFlags();
        if (infocReporter == null) {
            throw new RuntimeException("AdSdk [init] createInfocReporter not null");
        }
        this.infocReporter = ReportManager.getInstance();
        this.infocReporter.setAdListener(infocReporter);

        ValueProvider cloudValueGetter = components.getValueProvider();
        if (cloudValueGetter == null) {
            throw new RuntimeException("AdSdk [init] createCloudValueGetter not null");
        }
        this.cloudValueGetter = cloudValueGetter;

        // The preference store is created here rather than supplied by the host.
        this.dataReporter = new SharedPrefStore();
        // The download helper singleton is kept as cacheConfig, which getDownloadManager returns.
        this.cacheConfig = AdDownloadHelper.getInstance();
        AdDownloadHelper.getInstance().init(appContext, this.hostInfo.getPackageName());
        AdHandler manager = AdHandler.getInstance();
        this.adHandler = manager;
        // The AdHandler singleton is given a new AdActionHandler on every successful setup.
        manager.handle(new AdActionHandler());

        AdFilter serviceLocator = components.getServiceLocator();
        if (serviceLocator == null) {
            throw new RuntimeException("AdSdk [init] createPosCfgCallback not null");
        }
        // The installed provider is what AdDispatcher's version lookup queries through
        // ProviderHolder.
        ProviderHolder.getInstance().setProvider(serviceLocator);
        RequestConfig sdkConfig = components.getRequestConfig();
        if (sdkConfig == null) {
            throw new RuntimeException("AdSdk [init] createSdkConfig not null");
        }
        this.sdkConfig = sdkConfig;
    }

    /**
     * Forwards the context and the local config string to AdDataManager under the instance lock.
     */
    private synchronized void initAdData(Context locker, String engine) {
            adDataManager.init(locker, engine);
    }


    @Override
    public AdView2 renderAdViewCached(Context context, int layoutId, AdViewStyle style,
            View container, boolean fillWrapSize) {
        // Passes fillWrapSize through; renderAdView is the same call with it fixed to false.
        return adViewManager.createView(context, layoutId, style, container, fillWrapSize);
    }

    @Override
    public AdView2 renderAdView(Context context, int layoutId, AdViewStyle style, View container) {
        return adViewManager.createView(context, layoutId, style, container, false);
    }

    @Override
    public AdView2 renderNativeAdCached(Context context, NativeAd ad, AdViewStyle style,
            View container, boolean fillWrapSize) {
        // Builds a view bound to the given ad. renderNativeAd below is the same with fillWrapSize
        // false.
        return adViewManager.createBoundView(context, ad, style, container, fillWrapSize);
    }

    @Override
    public AdView2 renderNativeAd(Context context, NativeAd ad, AdViewStyle style, View container) {
        return adViewManager.createBoundView(context, ad, style, container, false);
    }

    @Override
    public AdView2 renderNativeAdWithListener(Context context, NativeAd ad, AdViewStyle style,
            View container, AdResPrepareListener listener) {
        // Only the context, ad, style and listener are passed on; the listener is meant for
        // resource preparation callbacks.
        return adViewManager.createViewWithListener(context, ad, style, listener);
    }

    @Override
    public NativeAd loadAd(String sourcePosId, AdFetchListener listener, boolean cacheEnable) {
        AdLogger.info(LOG_TAG, sourcePosId + ": " + LOG_TAG + " [fetchAd]");
        // A null Bundle marks the call without extras; loadAdWithExtras passes its own options
        // instead.
        return adDataManager.fetchAd(sourcePosId, listener, cacheEnable, null);
    }

    @Override
    public NativeAd loadAdWithExtras(String sourcePosId, AdFetchListener listener, boolean cacheEnable,
            Bundle options) {
        AdLogger.info(LOG_TAG, sourcePosId + ": " + LOG_TAG + " [fetchAd] has bundle arg");
        return adDataManager.fetchAd(sourcePosId, listener, cacheEnable, options);
    }

    @Override
    public List<NativeAd> loadAdList(String sourcePosId, int targetCnt, AdFetchListener listener,
            boolean cacheEnable) {
        AdLogger.info(LOG_TAG, sourcePosId + ": " + LOG_TAG + " [fetchAdList]");
        // targetCnt is passed through as the number of ads to fetch.
        return adDataManager.fetchAds(sourcePosId, targetCnt, listener, cacheEnable);
    }

    @Override
    public void showAd(String rawUri, AdPreloadListener listener) {
        AdLogger.info(LOG_TAG, rawUri + ": " + LOG_TAG + " [startPreload]");
        // Registers the preload listener under rawUri with AdDataManager.
        adDataManager.registerListener(rawUri, listener);
    }

    @Override
    public void releaseAd(String rawUri) {
        // adDataManager is set when the instance is constructed, so this check only matters if it
        // has been cleared elsewhere.
        if (adDataManager != null) {
            adDataManager.clearCache(rawUri);
        }
    }

    @Override
    public void showAdWithExtras(String sourcePosId, AdPreloadListener listener, Bundle options) {
        AdLogger.info(LOG_TAG, sourcePosId + ": " + LOG_TAG + " [startPreload] has bundle arg");
        adDataManager.triggerEvent(sourcePosId, listener, options);
    }

    @Override
    public void reportAdTiming(String sourcePosId, long intervalMillis, long lowerMillis,
            Availability callback) {
        AdLogger.info(LOG_TAG, sourcePosId + ": " + LOG_TAG + " [registBgPreload]");
        // Both the interval and the lower bound are in milliseconds.
        adDataManager.scheduleRefresh(sourcePosId, intervalMillis, lowerMillis, callback);
    }

    @Override
    public void clearAdCache(String sourcePosId) {
        AdLogger.info(LOG_TAG, sourcePosId + ": " + LOG_TAG + " [unRegistBgPreload]");
        adDataManager.clear(sourcePosId);
    }

    @Override
    public void trackAction(String unionType, String contentType) {
        adDataManager.recordImpression(unionType, contentType);
    }

    @Override
    public void reportAdEvent(String logcat, int eventType, int sourceType, NativeAd ad) {
        // Does nothing before setComponents stores ReportManager, and drops events with sourceType
        // 1. For example, sourceType 2 is reported with 0 as the second argument.
        if (infocReporter != null) {
            if (sourceType != 1) {
                infocReporter.getAdReporter().onBatchLoaded(logcat, 0, eventType, sourceType, ad);
            }
        }
    }

    @Override
    public void cancelAdLoad(String logcat) {
        if (null != infocReporter) {
            // Closes the network report kept under the logcat key, once reporting is set up.
            infocReporter.getNetReporter().onClose(logcat);
        }
    }

    @Override
    public AdService getDownloadManager() {
        // Returns the AdDownloadHelper set by setComponents, or null before that.
        return cacheConfig;
    }

    @Override
    public ValueProvider getAdConfig() {
        return cloudValueGetter;
    }

    @Override
    public PrefStore getPrefStore() {
        return dataReporter;
    }

    @Override
    public AppInfo getAppInfo() {
        return hostInfo;
    }

    @Override
    public RequestConfig getRequestConfig() {
        return sdkConfig;
    }

    /**
     * Not part of AdManager; returns null until setComponents has stored the host context.
     */
    public Context getAppContext() {
        return appContext;
    }

}
