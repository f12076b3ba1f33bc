/*
 * Holds one cached native ad: its display state, show count, local cache paths and report flags,
 * and builds the report and click parameters used when the ad is shown or clicked. Subclasses
 * supply content and report values through abstract hooks. reportShow fills the report data and
 * sends it to the AdHandler handler, while handleClick rebuilds both the report data and the click
 * data and passes them to the AdHandler delegate. onAdShow must record the container view before
 * onAdClick does anything, and setReUseAd clears the report flags so the ad can be reported again.
 */
package com.cmcm.ad.data.cache2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.ad.adhandlelogic.AdHandler;
import com.cmcm.ad.adhandlelogic.params.AdParams;
import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.model.config.AdHost;
import com.cmcm.ad.fetch.callback.item.AdItem;
import com.cmcm.ad.manager.model.DownloadInfo;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.data.logic.AdPosLogic;
import com.cmcm.ad.report.params.AdItemParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  一个广告内容
 *
 */
public abstract class AdBase implements AdDataInterface {
    public static final String COMMON_KEY_IS_AD = "ad_status";
    /**
     * Values held in mAdShowStatus: in cache, waiting to be shown, and shown; this class only
     * stores them and never moves between them itself.
     */
    public static final int AD_IN_CACHE = 0;
    public static final int AD_WAIT_SHOW = 1;
    public static final int AD_SHOWED = 2;
    public static final String RESULT_PAGE_BANNER_PACKAGE = "result_page_banner_package";
    /** 广告位置 */
    protected String mPosId = null;

    protected String mAdSourcePosId = null;

    protected int mAdSourceType = 0;

    /** 广告缓存时间*/
    protected long mCachedTime = 0;

    protected int mAdIndex;

    public String mBannerPkgUrl;

    /** 第三方缓存内容的本地缓存路径*/
    private Map<String, String> mMapUrl2CachePath = new HashMap<String, String>();
    /** 广告展现次数*/
    protected int mShowCnt = 0;

    /** 广告是否有效*/
    private boolean mValid = true;

    /**广告被展现后的 那个显示容器，由外部调用{@link #onAdShow(View)} 设置*/
    protected View mAdView = null;
    /**
     * Report parameters, created lazily by initBusinessRptData and rebuilt on each show report or
     * click; the mode is 0 after setReUseAd, 1 after reportShow and 2 after handleClick.
     */
    protected AdConfig mBusRptData = null;
    /**
     * Click-handling parameters passed to the delegate together with the report data; built by
     * initClickHandleData and dropped by onAdUnShow.
     */
    protected AdHost mClickHandleData = null;
    protected String mPreLoadResUrl = null;
    protected AdPosLogic.CommonData mCommonData = null;
    protected long mCreateTime = 0;

    /**
     * Context for click handling; when it is null, initClickHandleData takes the context of the
     * shown container instead.
     */
    private Context mAdEventContext = null;

    private boolean mIsHasDisplayed = false;

    protected boolean mIsReportBusinessShowed = false;

    protected boolean mIsReportInfocShowed = false;

    protected boolean mIsReportBusinessDownLoadClick = false;

    /**
     * Click report stage: 0 until a show is reported, 1 once reportShow succeeds, 2 after
     * setAdReportClick; setReUseAd sets it back to 0.
     */
    protected int mIsReportInfocClick = 0;

    /**
     * -1 marks that no show type was set from outside, so getShowType falls back to the subclass
     * default.
     */
    private static final int AD_NOT_SET_OUT_SHOW_TYPE = -1;
    private int mOutAdShowType = AD_NOT_SET_OUT_SHOW_TYPE;

    /** 广告内部的优先级*/
    protected int mPlatformPriority = 0;

    /** 广告状态 */
    protected int mAdShowStatus= AD_IN_CACHE;

    public int getADShowStatus() {
        return  mAdShowStatus;
    }

    public void setAdShowStatus(int status) {
        mAdShowStatus = status;
    }

    protected String mFbpos ;
    public void setFbpos(String pos) {
        mFbpos = pos ;
    }
    @Override
    public String getFbpos() {
        return mFbpos ;
    }

    /**
     * 设置是否需要展现广告标签（adchoices）
     *
     * @return 是否需要展现adchoices
     */
    public boolean isNeedShowAdTag() {
        return true;
    }

    @Override
    public List<String> getAdExtPics() {
        return null;
    }

    public void setShowType(int type) {
        mOutAdShowType = type;
    }

    public int getShowType() {
        // Example: after setShowType(3) this returns 3; if setShowType was never called, it
        // returns getDefaultAdShowType().
        return mOutAdShowType != AD_NOT_SET_OUT_SHOW_TYPE ? mOutAdShowType : getDefaultAdShowType();
    }

    public int getOriginalAdShowType() {
        return 0;
    }

    public String getPosId() {
        return mPosId;
    }

    public int getAdSourceType() {
        return mAdSourceType;
    }

    /**
     * Stores wall-clock milliseconds; getCachedTime returns 0 until this has been called.
     */
    public void setCachedTime() {
        mCachedTime = System.currentTimeMillis();
    }

    public long getCachedTime() {
        return mCachedTime;
    }

    public void setLocalCachedResourcePath( String url, String path ) {
        // An empty url or path is ignored, and a repeated url overwrites its earlier path.
        if ( TextUtils.isEmpty(url) || TextUtils.isEmpty(path) )
            return;
        mMapUrl2CachePath.put(url, path);
    }

    public String getLocalCachedResourcePath() {
        // With no stored paths this gives an empty string; otherwise it gives the path of
        // whichever entry the HashMap iterator yields first, so with several urls the result does
        // not follow insertion order.
        if ( 0 == mMapUrl2CachePath.size() )
            return "";

        Iterator<Map.Entry<String, String>> iterator = mMapUrl2CachePath.entrySet().iterator();
        Map.Entry<String, String> entryResInfo = null;
        if ( iterator.hasNext() ) {
            entryResInfo = iterator.next();
            if ( null == entryResInfo )
                return "";

            return entryResInfo.getValue();
        }
        return "";
    }

    /**
     * 设置广告失效
     */
    public void setInvalid() {
        mValid = false;
    }

    /**
     * 广告是否高优先级
     */
    @Override
    public boolean isPriority() {
        return false;
    }

    /**
     * 广告优先级
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Object getExtAttribute(String key) {
        return null;
    }

    @Override
    public String getExtension() {
        return  null;
    }

    /**
     * 广告当前是否有效
     */
    public boolean isValid() {
        return mValid;
    }

    /**
     * 展现次数累加
     */
    public void addShowCnt() {
        mShowCnt++;
    }

    /**
     * 获取广告的展现次数
     */
    public int getShowCnt() {
        return mShowCnt;
    }

    /**
     * Ad show count reset to zero
     */
    public void resetShowCnt() {
        mShowCnt = 0;
    }

    @Override
    public String getSourcePosId() {
        return mAdSourcePosId;
    }


    public abstract int getAdResouceType();

    protected abstract int getDefaultAdShowType();


    public abstract String getAdTitle();

    public abstract String getAdDesc();

    public abstract String getAdIconUrl();

    public abstract String getAdCoverImageUrl();

    public abstract int getResType();

    public String getAdButtonText() {
        return "";
    }

    /** 获取广告品牌类型*/
    @Override
    public int getBrandType() {
        return 0;
    }

    /**
     * 设置广告显示状态
     * @param isShowed 广告显示状态
     */
    @Override
    public void setIsShowed(int isShowed) {
    }

    /**
     *  广告是否过期
     * @return  true: 已过期
     */
    @Override
    public abstract boolean isExpired();

    /**
     * @return 是否为picks CPM 广告
     */
    @Override
    public boolean isPickCPMAd() {
        return false;
    }

    @Override
    public boolean isPicksHeadLineAd() {
        return false;
    }

    @Override
    public boolean isPicksHighDspAd() {
        return false;
    }

    @Override
    public boolean isPreloadPicksAd() {
        return false;
    }



    private DownloadProgress mDownloadInfo = new DownloadProgress();

    /**
     * 获得广告下载状态相关信息
     * @return 下载信息
     */
    public DownloadProgress getDownloadInfo(){
        return mDownloadInfo;
    }


    /**
     * 设置广告下载状态相关信息
     * @param info 下载信息
     */
    public void setDownloadInfo( DownloadProgress info ){
        mDownloadInfo = info;
    }


    /**
     * 设置广告下载状态相关信息(与渠道实现类无关)
     * @param info 下载信息
     */
    @Override
    public void setBaseDownloadInfo(DownloadInfo info) {
    }

    /**
     * 获得广告下载状态相关信息(与渠道实现类无关)
     * @return <tt>DownloadInfo</tt>下载信息
     */
    public DownloadInfo getBaseDownloadInfo(){
        return null;
    }

    /**
     * 设置广告可被复用，重置上报状态
     */
    public void setReUseAd() {
        // Clears the show and click report flags so the next reportShow sends again; the business
        // download-click flag is left as it is.
        mIsReportBusinessShowed = false;
        mIsReportInfocShowed = false;
        mIsReportInfocClick = 0;

        // Mode 0 marks the report data as not yet shown; the report data is null when no report
        // has been built yet.
        if (null != mBusRptData) {
            mBusRptData.setMode(0);
        }
    }

    /**
     *    由子类实现，@see {@link #initBusinessRptData initBusinessRptData()}
     */
    protected abstract String getRptAdDes();

    protected abstract int getRptSugType();

    protected abstract String getRptPkgName();

    protected abstract int getRptResType();

    protected abstract String getRptRf();

    /**
     * 初始化上报业务需要的数据参数
     */
    protected void initBusinessRptData() {
        // The report object is reused across calls, and reset clears the earlier values before the
        // subclass hooks fill them in again.
        if ( null == mBusRptData ) {
            mBusRptData = new AdItemParams();
        }
        mBusRptData.reset();

        // Each setter receives one hook value: position id, description, package name, resource
        // type, sug type, rf, and the third-party impression and click urls.
        mBusRptData.setUserAgent( getPosId() );
        mBusRptData.setTag( getRptAdDes() );
        mBusRptData.setVersion( getRptPkgName() );
        mBusRptData.setPriority( getRptResType() );
        mBusRptData.setMaxRetry( getRptSugType() );
        mBusRptData.setLocale( getRptRf() );
        mBusRptData.setChannel( getThirdImpUrl() );
        mBusRptData.setRegion( getThirdClickUrl() );
        // The request version is only filled in when common data was given through setCommonData.
        if ( null != mCommonData ) {
            mBusRptData.setTimeout( mCommonData.picksRequestVersion );
        }

        // Show and click reporting can be turned off for an ad by overriding the two
        // isAdSupportToRpt hooks, which both return true here.
        boolean isDebug = isAdSupportToRptShow();
        mBusRptData.setDebugEnabled(isDebug); // 上报展示，如果此广告不上报展示则需设置false
        boolean isEnabled = isAdSupportToRptClick();
        mBusRptData.setEnabled(isEnabled); // 上报点击，如果此广告不上报点击则需设置false
        mBusRptData.putExtra("lp", getBusRptLp());
        mBusRptData.setPlacementId(getFbpos());
    }

    /**
     *  广告特有的属性获取方法，见 {@link #initClickHandleData initClickHandleData()}
     */
    public abstract int getAdBehaviorType();

    /**
     * 初始化点击处理需要的数据
     * 子类可以不必重写该方法
     */
    protected void initClickHandleData() {
        // The click data object is reused; close is called before it is filled again.
        if ( null == mClickHandleData ) {
            mClickHandleData = new AdParams();
        }
        mClickHandleData.close();

        mClickHandleData.setStatus(getAdBehaviorType());
        mClickHandleData.setAdId("");

        mClickHandleData.setAd(this);

        // If no event context was set, mAdView must be non-null (set by onAdShow), or getContext
        // throws a NullPointerException. onAdClick checks for this, but a direct call to
        // handleClick does not.
        Context ctx = mAdEventContext == null ? mAdView.getContext() : mAdEventContext;
        mClickHandleData.attach( ctx );
        mClickHandleData.setVisible( true );
        mClickHandleData.setConfig( null );
        // The wormhole flag and the root view travel as properties, so the click chain can reach
        // the shown container.
        mClickHandleData.putProperty("key_wormhole", getWormhole());
        mClickHandleData.putProperty("key_rootview", mAdView);

        if ( null != mCommonData ) {
            // The download tip setting is only applied when common data is present.
            mClickHandleData.setLoaded( mCommonData.showClickDownloadTip );
        }
    }

    /**
     * 由子类重写，实现与广告渠道相关的展现上报
     */
    protected void doThirdSpecialRptShow() {
    }

    @Override
    public String getThirdImpUrl() {
        return null;
    }

    /**
     * 由子类重写，实现与广告渠道相关的点击上报
     * @see #doThirdSpecialRptShow
     */
    protected void doThirdSpecialRptClick() {
    }

    protected String getThirdClickUrl() {
        return null;
    }

    protected boolean getWormhole() {
        return false;
    }

    @Override
    public boolean isPicksCptAd() {
        return false;
    }

    /**
     *          默认广告支持展现上报 主要用于第三方广告展现上报控制, 只有设置为true,才会进行展现上报
     */
    protected boolean isAdSupportToRptShow() {
        return true;
    }

    /**
     *          默认广告支持点击行为上报 主要用于第三方广告点击上报控制
     */
    protected boolean isAdSupportToRptClick() {
        return true;
    }

    public void onAdShow( View container ) {
        AdPosLogic.logAdEvent("AdMainLogic", mPosId, "onAdShow", "start", null);
        // A null container is ignored: the stored view stays as it was and the show count does not
        // grow.
        if ( null != container ) {
            mAdView = container;
            addShowCnt();
        }
    }
    public void onAdUnShow() {
        AdPosLogic.logAdEvent("AdMainLogic", mPosId, "onAdUnShow", "start", null);

        // Dropping the click data means the next click builds it again through
        // initClickHandleData.
        if (mClickHandleData != null) {
            mClickHandleData.close();
        }
        mClickHandleData = null;
    }

    @Override
    public void onAdClick() {
        AdPosLogic.logAdEvent("AdMainLogic", mPosId, "AdBase onAdClick", "start", null);
        // Without a container recorded by onAdShow, a click is only logged and goes no further.
        if (null == mAdView) {
            AdPosLogic.logAdEvent("AdMainLogic", mPosId, "AdBase onAdClick", "mAdView is null", null);
            return;
        }

        AdPosLogic.logAdEvent("AdMainLogic", mPosId, "AdBase onAdClick", "mAdView = ", "" + mAdView);
        handleClick();
    }

    @Override
    public void onAdClick(Object view) {
        // The view passed in is not used; the click relies on the container recorded by onAdShow.
        AdPosLogic.logAdEvent("AdMainLogic", mPosId, "onAdClick", "AdBase mAdView = ", "" + mAdView);
        onAdClick();
    }

    /**
     * 点击事件处理封装，交由广告核心处理链处理
     */
    public void handleClick() {
        // 开始业务上报准备工作
        initBusinessRptData();
        // 开始广告内部数据更新
        initClickHandleData();
        // 第三方广告需要特殊处理的逻辑由此函数调用
        doThirdSpecialRptClick(); // 在 initBusinessRptData 和 initClickHandleData 后
        // Both parameter objects must be built before this call. The delegate receives them
        // together, and the report data is then marked mode 2 for clicked.
        AdHandler.getInstance().getDelegate().onAction(mBusRptData, mClickHandleData);
        mBusRptData.setMode(2);
    }

    public void reportShow() {
        AdPosLogic.logAdEvent("AdMainLogic", mPosId, "adReportShow", "start", null);

        // 检查避免重复展现
        if (isAdHasReportShowed(false)) {
            // Only the business show flag is checked here, so an infoc show flag set through
            // setAdReportShowd(true) does not stop this report.
            AdPosLogic.logAdEvent("AdMainLogic", mPosId, "adReportShow", "fail", "HasReportShow");
            return;
        }

        initBusinessRptData(); // 开始业务上报准备工作

        // The show event goes to the AdHandler handler, while clicks go to its delegate.
        AdHandler.getInstance().getHandler().onShow(mBusRptData); // 上报

        doThirdSpecialRptShow();

        AdPosLogic.logAdEvent("AdMainLogic", mPosId, "adReportShow", "success", null);
        // The flags are set only after the report has been sent; mode 1 marks the report data as
        // shown.
        mIsReportBusinessShowed = true; // 标记已经报展示
        mIsReportInfocClick = 1; // 标记infoc上可以报点击了
        mBusRptData.setMode(1);
    }

    /**
     * 是否广告已经上报展现
     * @param isInfoc true : 为infoc上报的展现状态。false ： 为上报到广告服务器上的展现状态
     */
    @Override
    public boolean isAdHasReportShowed( boolean isInfoc ) {
        return  isInfoc ? mIsReportInfocShowed : mIsReportBusinessShowed;
    }

    /**
     *   广告是否显示到屏幕上
     */
    public void setAdDisplayed() {
        mIsHasDisplayed = true;
    }

    /**
     * 广告是否显示到屏幕上
     */
    @Override
    public boolean isAdHasDisplayed() {
        return mIsHasDisplayed;
    }

    /**
     * 设置广告上报标记
     * @param isInfoc true : 为infoc上报标记，false ： 为服务器上报标记
     */
    @Override
    public void setAdReportShowd( boolean isInfoc) {
        if (isInfoc) {
            mIsReportInfocShowed = true;
        } else {
            mIsReportBusinessShowed = true;
        }
    }

    @Override
    public void setAdReportClick() {
        // Stage 2 means the infoc click has been reported; see mIsReportInfocClick for the full
        // sequence.
        mIsReportInfocClick = 2;
    }

    @Override
    public int isInfocClickReported() {
        return mIsReportInfocClick;
    }

    @Override
    public String getPkgUrl() {
        return "";
    }

    @Override
    public String getPkg() {
        return "";
    }

    @Override
    public String getPkgSize() {
        return "";
    }

    @Override
    public void setPreLoadResUrl(String url) {
        mPreLoadResUrl = url;
    }

    @Override
    public String getPreLoadResUrl(boolean isAdLoadCompleted) {
        // The flag argument is not used; the stored url is returned as it is, possibly null.
        return mPreLoadResUrl;
    }

    @Override
    public void setCommonData(AdPosLogic.CommonData commondata) {
        mCommonData = commondata;
    }

    /**
     * Returns 0 unless a subclass overrides it; initBusinessRptData stores the value as the "lp"
     * extra of the report data.
     */
    protected int getBusRptLp() {
        int result = 0;
        return result;
    }

    public void setBusRptCLick() {
        mIsReportBusinessDownLoadClick = true;
    }

    public boolean getBusClickIsReport() {
        return mIsReportBusinessDownLoadClick;
    }

    @Override
    public void setAdEventContext(Context context) {
        mAdEventContext = context;
    }

    @Override
    public int getAdAppId() {
        return 0;
    }

    protected String getBusRptPosId() {
        String posId = mPosId;

        return posId;
    }

    @Override
    public int platformPriority() {
        return mPlatformPriority;
    }

    @Override
    public void setPlatformPriority(int priority) {
        mPlatformPriority = priority;
    }

    @Override
    public void setAdIndex(int index) {
        mAdIndex = index;
    }

    @Override
    public int getAdIndex() {
        return mAdIndex;
    }

    @Override
    public void setAdVastModel(AdItem adItem) {

    }

    @Override
    public AdItem getVastModel() {
        return null;
    }

    @Override
    public void setCommon(String key, Object value) {
    }

    @Override
    public Object getCommon(String key) {
        return null;
    }

    @Override
    public Object cmdCommon(Object...objects) {
        // 支持命令列表
        Object resultObj = null;
        // The first argument is the command number; no arguments, or a first element that is not
        // an Integer, give null.
        if ( null == objects || 0 == objects.length )   // 检测参数
            return null;
        Object cmd = objects[0];
        if ( null == cmd || ! (cmd instanceof Integer) )
            return null;
        // 1 looks up a url's cache path, 2 makes a picks CPM ad reusable, 3 returns the report
        // data, 4 returns the VAST model, and any other number returns null. Example: cmdCommon(1,
        // url) returns the path stored for url by setLocalCachedResourcePath, or null.
        switch ( (Integer) cmd ) {
            case 1: // 获取某个url对应的本地缓存路径
                resultObj = fetchCachePath(objects);
                break;
            case 2:
                // picks CPM 广告设置为可复用
                if ( isPickCPMAd() ) {
                    setReUseAd();
                }
                break;
            case 3:
                // 主要是获取上报的属性值
                if ( null == mBusRptData ) {
                    // The report data is built only when missing, so an existing object is
                    // returned with whatever values and mode it already holds.
                    initBusinessRptData();
                }
                resultObj = mBusRptData;
                break;
            case 4:
                // 获取vast模型
                resultObj = getVastModel();
                break;
        }

        return resultObj;
    }

    @Override
    public boolean isAdRepeatDisplayAvailable() {
        return false;
    }

    /**
     * Expects the url at objects[1]. It returns null when no paths are stored, when fewer than two
     * arguments are given, when the url is null or not a String, or when the url has no entry.
     */
    private String fetchCachePath( Object...objects) {
        String result = null;
        if ( null == mMapUrl2CachePath || 0 == mMapUrl2CachePath.size() )
            return result;

        if ( objects.length < 2 )
            return result;

        Object urlObj = objects[ 1 ];
        if ( null == urlObj || !( urlObj instanceof String) )
            return result;

        result = mMapUrl2CachePath.get( (String) urlObj);
        return result;
    }

    @Override
    public String getContextCode() {
        return null;
    }

    @Override
    public String getNameSpace() {
        return null;
    }

    @Override
    public String getPicUrl() {
        return null;
    }

    @Override
    public String getDeepLink() {
        return null;
    }

    @Override
    public boolean isDeepLink() {
        return false;
    }

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public int getSugType() {
        return 0;
    }

    @Override
    public int getAdStatus() {
        return 0;
    }

    @Override
    public boolean hasDetail() {
        return false;
    }

    @Override
    public String getClickTrackingUrl() {
        return null;
    }

}
