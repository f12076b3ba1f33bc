/*
 * Static holder for SDK-wide state. init stores the context, publisher id and channel, then sets
 * up the AdDataManager singleton; debug mode has to be switched on before init, because init reads
 * the flag once. stopWork, startWork and startStats pass the stored context to AdWorkScheduler, so
 * init or startStats must run first. release only tears down the data manager and leaves every
 * other stored value as it was.
 */
package com.cmcm.ad.data.core2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.ad.data.core.Reporter;
import com.cmcm.ad.data.core.sdk.ipc.ServiceClient;
import com.cmcm.ad.data.AdDataManager;
import com.cmcm.ad.data.core.sdk.manager.AdInitializer;
import com.cmcm.ad.data.core.sdk.manager.AdWorkScheduler;
import com.cmcm.ad.data.core.sdk.manager.log.SdkLog;

import java.util.Map;

public abstract class AdSdkManager
{
    public interface InitCallback
    {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;

        void onInit(int code, String channel, String errMsg);
    }

    private static Context appContext;

    private static String publisherId;

    /**
     * Set to true by init and never set back to false, not even by release.
     */
    private static boolean initialized = false;

    private static boolean workEnabled = true;

    private static boolean statsEnabled = false;

    protected static AdDataManager adStatsListener = null;

    private static String channel;

    private static int maxAdCount = 0;
    private static boolean statsStarted = false;

    private static Reporter logger;

    public static InitCallback initCallback;

    public static boolean debugMode = false;

    private static String debugInfo = "";

    private static final int baseVersion = 0;

    /**
     * Upper bound that setMaxAdCount clamps to, with a value of 2000.
     */
    private static final int getPublisherId = 2000;

    public static void markStatsEnabled()
    {
        statsEnabled = true;
    }

    /**
     * Throws before any state changes if publisherId is null or empty, so a failed call leaves the
     * earlier values in place. Calling it again overwrites the context, id and channel and runs
     * setup again.
     */
    public static void init(final Context appCon, String publisherId, String channel, boolean autoLoadDisabled)
    {
        if(TextUtils.isEmpty(publisherId)){
            throw new IllegalArgumentException("PublisherID cannot be null or empty");
        }

        appContext = appCon;
        AdSdkManager.publisherId = publisherId;
        AdSdkManager.channel = channel;
        initialized = true;

        adStatsListener = AdDataManager.getInstance();
        adStatsListener.setup(appCon, publisherId);

        // Auto-load is only switched off here; passing false leaves whatever setting the data
        // manager already has.
        if(autoLoadDisabled){
            adStatsListener.setAutoLoad(false);
        }

        if(debugMode){
            final ServiceClient client = ServiceClient.getInstance();
            // The callback runs after connect completes, so until then getDebugInfo returns the
            // empty string, and AdInitializer is started only once a connection succeeds.
            client.setConnectCallback(new ServiceClient.ConnectCallback() {

                @Override
                public void onConnected() {
                    debugInfo = client.getServiceInfo();
                    AdInitializer.getInstance().start();
                }
            });
            client.connect();
        }

    }


    /**
     * Auto-load is switched off before release so no new load starts while the manager shuts down;
     * this does nothing if init never ran.
     */
    public static void release() {
        if(adStatsListener != null){
            adStatsListener.setAutoLoad(false);
            adStatsListener.release();
        }
    }


    public static Context getAppContext()
    {
        return appContext;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void stopWork()
    {
        SdkLog.d(AdUrls.SDK_NAME, "set examplesdk stop work");
        workEnabled = false;
        // appContext is null here if neither init nor startStats has run, and the null is passed
        // to the scheduler as it is.
        AdWorkScheduler.getInstance(appContext).stopWork();
    }

    public static void startWork()
    {
        SdkLog.d(AdUrls.SDK_NAME, "set examplesdk start work");
        workEnabled = true;

        AdWorkScheduler.getInstance(appContext).startWork(publisherId);
    }

    public static synchronized boolean isWorkEnabled()
    {
        return workEnabled;
    }

    public static String getPublisherIdValue()
    {
        return publisherId;
    }

    /**
     * Returns the host app's own versionCode, or 0 when the package lookup throws
     * NameNotFoundException; appContext must already be set.
     */
    public static int getVersionCode()
    {
        try
        {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    public static void setExtras(Map<String, Object> extras)
    {

    }

    public static String getPublisherIdField()
    {
        return channel;
    }

    /**
     * Parses the stored channel string as an integer: "5" gives 5, while a non-numeric or null
     * channel throws inside parseInt, and the catch turns that into 0.
     */
    public static int getMaxAdCount()
    {
        try
        {
            return Integer.parseInt(channel) ;
        }catch(Exception e)
        {
            return 0;
        }
    }

    /**
     * Clamps into the range 0 to 2000: -3 becomes 0, 2500 becomes 2000 and 150 is kept;
     * getMaxCountValue returns the clamped value.
     */
    public static void setMaxAdCount(int adCount)
    {
        if(adCount <=0)
        {
            AdSdkManager.maxAdCount = 0;
        }
        else if(adCount >= getPublisherId)
        {
            AdSdkManager.maxAdCount = getPublisherId;
        }
        else {
            AdSdkManager.maxAdCount = adCount;
        }
    }

    public static int getMaxCountValue()
    {
        return AdSdkManager.maxAdCount;
    }

    /**
     * Sets statsStarted and SdkLog's flag, which is separate from the statsEnabled field that
     * markStatsEnabled sets.
     */
    public static void enableStats()
    {
        statsStarted = true;
        SdkLog.statsEnabled = true;
    }

    public static boolean isStatsStarted()
    {
        return statsStarted;
    }

    public static void setDebugFlag(String key, boolean value)
    {
        AdDataManager.getInstance().applyDebugFlag(key, value);
    }

    public static void setLogger(Reporter logInterface)
    {
        logger = logInterface;
    }

    public static Reporter getLogger()
    {
        return logger;
    }

    public static void setInitCallback(InitCallback initCallback)
    {
        AdSdkManager.initCallback = initCallback;
    }

    public static InitCallback getInitCallback()
    {
        return initCallback;
    }

    public static void enableDebugMode(){
        debugMode = true;
    }

    public static String getDebugInfo(){
        return debugInfo;
    }

    /**
     * Fills appContext only when init has not set it, so the stats interval can be scheduled
     * before init; a context set earlier is kept.
     */
    public static void startStats(long interval, Context context)
    {
        if (appContext == null)
            appContext = context;

        AdWorkScheduler.getInstance(appContext).setStatsInterval(interval);
    }
}
