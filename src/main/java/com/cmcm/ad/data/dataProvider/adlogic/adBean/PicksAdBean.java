/*
 * Represents an ad of source type 6 that carries no creative content: its content getters return
 * empty strings or zero, and it never reports itself expired. The constructor stamps the creation
 * time. When the provider returns a non-empty config string for the position, the constructor also
 * reads a request version and a download-tip flag from it into the shared common data object,
 * creating that object if needed. triggerShowReport exposes show reporting, and click handling is
 * set to hidden with a listener that does nothing.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.text.TextUtils;

import com.cmcm.ad.model.config.AdHost;
import com.cmcm.ad.data.cache2.AdBase;
import com.cmcm.ad.data.cache.config.json.JsonAdConfig;
import com.cmcm.ad.data.logic.AdPosLogic;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.provider.ProviderHolder;

public class PicksAdBean extends AdBase {

    public PicksAdBean(String posId, String posIdPriId) {
        mPosId = posId;
        mAdSourcePosId = posIdPriId;
        mAdSourceType = 6;
        mCreateTime = System.currentTimeMillis();

        // The provider's formatKey result is parsed as JSON config; a null or empty result skips
        // all config reading and leaves mCommonData untouched.
        String json = ProviderHolder.getInstance().getProvider().formatKey(mPosId);
        if (!TextUtils.isEmpty(json)) {
            JsonAdConfig mAdConfig = new JsonAdConfig(json);
            // HttpUtils.PLATFORM_FLAG is passed as the fallback value for this key;
            // isShowClickDownloadTip likewise falls back to false.
            int mPicksAdRequestVersion = mAdConfig.getInt(mPosId, "picksAdRequestVersion", HttpUtils.PLATFORM_FLAG);
            //是否需要弹提示
            boolean isShowClickDownloadTip = mAdConfig.getBoolean(mPosId, "isShowClickDownloadTip", false);
            // An existing CommonData is reused and only the two fields below are written, so any
            // other values it already holds are kept.
            if (null == mCommonData){
                mCommonData = new AdPosLogic.CommonData();
            }
            mCommonData.picksRequestVersion = mPicksAdRequestVersion;
            mCommonData.showClickDownloadTip = isShowClickDownloadTip;
        }
    }

    @Override
    public String getAdTitle() {
        return "";
    }

    @Override
    public String getAdCoverImageUrl() {
        return "";
    }

    @Override
    public String getAdIconUrl() {
        return "";
    }

    @Override
    public String getAdDesc() {
        return "";
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    protected int getDefaultAdShowType() {
        return 0;
    }

    @Override
    public int getAdBehaviorType() {
        return 0;
    }

    @Override
    protected String getRptPkgName() {
        return "com.mm.ad";
    }

    @Override
    protected String getRptAdDes() {
        return "";
    }

    @Override
    protected int getRptResType() {
        return 8012;
    }

    @Override
    protected int getRptSugType() {
        return -1;
    }

    @Override
    protected String getRptRf() {
        return "";
    }

    @Override
    public int getAdResouceType() {
        return 0;
    }

    @Override
    public int getResType() {
        return 0;
    }

    @Override
    public boolean isHot() {
        return false;
    }

    /**
     * Public entry point to the inherited reportShow, so code outside the class hierarchy can
     * trigger a show report.
     */
    public void triggerShowReport(){
        reportShow();
    }

    @Override
    protected void initClickHandleData() {
        super.initClickHandleData();
        // Hides the click-handling UI; the completion listener below has an empty body.
        mClickHandleData.setVisible(false);
        mClickHandleData.setConfig(new AdHost.Listener() {
            @Override
            public void onFinished() {
            }
        });
    }
}
