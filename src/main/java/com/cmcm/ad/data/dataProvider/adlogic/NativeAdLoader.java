/*
 * Builds, for one placement id, a waterfall loader that combines platform-specific ad loaders and
 * serves ads from it. The constructor reads the platform batch size from placement config. It then
 * creates the platform loaders that the shared request config enables and registers them in the
 * waterfall under short keys. Callers attach a Listener and start a load with load, which wires
 * the waterfall's callbacks to that Listener and sets the preload flag. Ads are then pulled with
 * getAds.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.RemoteConfigHelper;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.listener.AdListListener;
import com.cmcm.ad.data.core2.AdLog;
import com.cmcm.ad.data.dataProvider.adlogic.network.AdLoaderBase;
import com.cmcm.ad.data.dataProvider.adlogic.util.PlatformType;
import com.cmcm.ad.model.setting.RequestConfig;
import com.cmcm.ad.provider.ProviderHolder;
import com.cmcm.ad.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    /**
     * Aggregating loader that every created platform loader is registered into; all ad reads and
     * loads go through it.
     */
    private AdLoader waterfall;
    private AdLoaderBase dispatcher;

    private int loadCount = 0;
    private int adNum = 0;

    private Context context;
    private String posId;
    private int timeout = 0;
    private int lastCount;
    private PicksLoader cmLoader;
    private PicksHighLoader cmHLoader;
    private GdtAdLoader gdtLoader;
    private TtAdLoader ttLoader;
    private BaiduAdLoader baiduLoader;

    public static final String tag = NativeAdLoader.class.getSimpleName();

    boolean inJuheWhitelist = false;

    /**
     * Batch size handed to the waterfall; it stays 0 when the placement has no formatted config
     * key.
     */
    private int platformNum;

    private Listener listener;

    private void readPlatformNum() {
        String tmp = ProviderHolder.getInstance().getProvider().formatKey(posId);
        if (!TextUtils.isEmpty(tmp)) {
            JsonAdConfig jsonAdConfig = new JsonAdConfig(tmp);
            // The key adLoadRequestPlatformNum is read for this posId with 2 as the fallback, so a
            // config without it gives a batch size of 2.
            platformNum = jsonAdConfig.getInt(posId, "adLoadRequestPlatformNum", 2);
        }
    }

    /**
     * A null context falls back to the SDK's application context. Fields are assigned before
     * initLoaders because the loader constructors receive posId, context, adNum, loadCount and
     * timeout from them.
     */
    public NativeAdLoader(String posId, Context context, int lastCount, int loadCount, int adNum, int timeout) {
        this.context = context;
        if (context == null) {
            this.context = AdServiceLocator.getSdk().getAppInfo().getContext();
        }
        this.posId = posId;
        this.loadCount = loadCount;
        this.timeout = timeout;
        this.adNum = adNum;
        initLoaders(lastCount);
    }

    /**
     * readPlatformNum must run first and buildWaterfall last: the waterfall takes platformNum, and
     * it only registers loaders that are non-null by then.
     */
    private void initLoaders(int lastCount) {
        readPlatformNum();
        RequestConfig config = AdServiceLocator.getSdk().getRequestConfig();

        if (config.toBuilder().isCmEnabled()) {
            cmLoader = new PicksLoader(posId, context, lastCount, loadCount, timeout, adNum);
            cmHLoader = new PicksHighLoader(posId, context, timeout);
        }

        if (config.toBuilder().isGdtEnabled()) {
            gdtLoader = new GdtAdLoader(posId, adNum, timeout);
        }
        // Baidu needs both its enable switch and a non-empty endpoint in the request config.
        if (!TextUtils.isEmpty(config.getEndpoint())) {
            if (config.toBuilder().isBaiduEnabled()) {
                baiduLoader = new BaiduAdLoader(posId, adNum, timeout);
            }
        }

        // The tt loader needs a non-empty cache key here, and createTtLoader also requires
        // platform type 1 for this posId.
        if (!TextUtils.isEmpty(config.getCacheKey())) {
            if (config.toBuilder().isTtEnabled()) {
                createTtLoader();
            }
        }

        buildWaterfall();
    }



    private void buildWaterfall() {
        // The waterfall step timeout comes from remote config per network kind and defaults to 4.
        // It is set separately from the caller's timeout, which goes to the constructor.
        int interval = RemoteConfigHelper.getInt(DeviceInfo.getNetworkKind(),
                "waterfall_load_overtime_section", "ad_load_time", 4);
        waterfall = new AdLoader(context, posId, timeout);
        waterfall.setCmEnabled(true);
        waterfall.setBatchSize(platformNum);
        waterfall.setRequestType(adNum);
        waterfall.setTimeout(interval);

        // Keys cm, cm_h, gdt and bd identify each platform inside the waterfall; disabled
        // platforms are simply absent.
        if (cmLoader != null)
            waterfall.putLoader("cm", cmLoader);

        if (cmHLoader != null) {
            waterfall.putLoader("cm_h", cmHLoader);
        }

        if (gdtLoader != null)
            waterfall.putLoader("gdt", gdtLoader);

        if (baiduLoader != null)
            waterfall.putLoader("bd", baiduLoader);

        addTtToWaterfall();
    }

    /**
     * 补充云控配置白名单
     */
    private void checkJuheConfig() {
        if (posId != null) {
            String configPosid = RemoteConfigHelper.getString(DeviceInfo.getNetworkKind(), "juhe_posid_section", "key_posid", "");
            AdLog.debug(tag, "CMCMNativeAdLoader getConfigForNewJuhe 云控配置的posid=" + configPosid + "**本次请求posid==" + posId);
            if (!"".equals(configPosid)) {
                String[] posidArray = configPosid.split(",");
                if (posidArray.length > 0) {
                    for (String s : posidArray) {
                        if (s.equals(posId)) {
                            inJuheWhitelist = true;
                            return;
                        }
                    }
                }
            }
        }
    }



    private void addTtToWaterfall() {
        // Uses the same platform-type switch as createTtLoader; any type other than 1 registers
        // nothing.
        switch (PlatformType.getPlatformType(posId)) {
            case 1:
                waterfall.putLoader("tt", ttLoader);
                break;
        }
    }

    private void createTtLoader() {
        switch (PlatformType.getPlatformType(posId)) {
            case 1:
                // adNum is passed as the TtAdLoader's lastCount, which becomes its request count
                // unless placement config overrides it.
                ttLoader = new TtAdLoader(posId, context, adNum, timeout);
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives the waterfall's callbacks as mapped in loadWaterfall; type is the request type
     * given to load.
     */
    public interface Listener {
        void onPlatformDone();

        void onPlatformFinish(byte type);

        void onPlatformError(byte type, int code);
    }

    /**
     * Returns up to count ads from the waterfall; the empty fallback list has capacity 1.
     */
    public List<AdDataInterface> getAds(int count) {
        if (waterfall != null) {
            return waterfall.getPage(count);
        }
        return new ArrayList<>(1);
    }

    /**
     * 通过自己瀑布流获取广告的方法
     */
    private void dispatchLoad(int count, final byte type) {
        dispatcher.setAdCallback(new AdListListener.ListCallback() {

            @Override
            public void onEmpty() {
                if (listener != null)
                    listener.onPlatformFinish(type);
            }

            @Override
            public void onLoaded(int size) {
                if (listener != null)
                    listener.onPlatformError(type, size);
            }

            @Override
            public void onItem(AdDataInterface adBean) {
                if (listener != null)
                    listener.onPlatformDone();
            }
        });
        if (count > 0)
            dispatcher.setMaxCount(count);

        dispatcher.loadAd();
    }

    /**
     * 通过juhe获取广告
     */
    private void loadWaterfall(final int count, final byte type) {
        if (waterfall != null) {
            // Callbacks are translated for the Listener. onEmpty becomes onPlatformFinish(type),
            // onLoaded passes size as the code of onPlatformError, and each onItem becomes
            // onPlatformDone. When no listener is set, they are dropped.
            waterfall.setListener(new AdListListener.ListCallback() {
                @Override
                public void onEmpty() {
                    if (listener != null)
                        listener.onPlatformFinish(type);
                }

                @Override
                public void onLoaded(int size) {
                    if (listener != null)
                        listener.onPlatformError(type, size);
                }

                @Override
                public void onItem(AdDataInterface adBean) {
                    if (listener != null)
                        listener.onPlatformDone();
                }
            });
            // type 2 means a preload request
            if (type == 2) {
                AdLog.debug(tag, "CMCMNativeAdLoader newJuHeLoad[] isPreload=true***posid" + posId);
                waterfall.setPreload(true);
            } else {
                AdLog.debug(tag, "CMCMNativeAdLoader newJuHeLoad[] isPreload=false***posid" + posId);
                waterfall.setPreload(false);
            }

            // The listener and preload flag are set before this call so they are already in place
            // when clear runs.
            waterfall.clear();
        }
    }

    /**
     * The callbacks read the listener field when they fire, so a listener set after load still
     * receives them.
     */
    public void load(final int count, final byte type) {
        loadWaterfall(count, type);
    }


    public void setLoadCount(int count) {
        if (dispatcher != null)
            dispatcher.setMaxCount(count);
    }

    /**
     * Empties the caches of whichever cm, cm_h, gdt and baidu loaders were created; absent
     * platforms are skipped.
     */
    public void clearCache() {
        if (cmHLoader != null)
            cmHLoader.clearCache();
        if (cmLoader != null)
            cmLoader.clearCache();
        if (gdtLoader != null)
            gdtLoader.clearAds();
        if (baiduLoader != null)
            baiduLoader.clearAds();
    }
}
