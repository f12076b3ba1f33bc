/*
 * Adapts an ad held in an AdItemView to the AdBase contract. The constructor records the position
 * ids, source type and creation time, then registers an operator listener on the wrapped item.
 * Events from that item drive click handling and show reporting in this bean, and are then passed
 * on to any listener set later through setOperatorListener. Most content getters return null or
 * fixed values. Showing binds the item to the given view, and un-showing recycles it.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adBean;

import android.view.View;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.cache2.AdBase;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.config.AdHost;
import com.cmcm.ad.fetch.view.AdOperatorListener;
import com.cmcm.ad.fetch.callback.item.AdItem;
import com.cmcm.ad.callback2.AdItemView;

public class AdmobAdBean extends AdBase {

    private String sourceName;
    /**
     * Must be non-null at construction, because initAdOperator dereferences it without a check.
     * The later methods still guard against null.
     */
    private AdItemView admobAd;
    private AdOperatorListener operatorListener;

    public AdmobAdBean(String adSourcePos, String posId, AdItemView ad, String sourceName) {
        mPosId = posId;
        mAdSourcePosId = adSourcePos;
        admobAd = ad;
        // 初始状态：未展示未点击
        mAdShowStatus = 0;

        // A sourceName of exactly "admob_cn" gives type 7 and any other name gives 8. A null
        // sourceName throws here.
        mAdSourceType = sourceName.equals("admob_cn") ? 7 : 8;
        this.sourceName = sourceName;
        this.mCreateTime = System.currentTimeMillis();
        initAdOperator();
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getAdCoverImageUrl() {
        return null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdDesc() {
        return null;
    }

    @Override
    public boolean isExpired() {
        // A bean lives one hour, which is 60*60*1000 = 3,600,000 ms after mCreateTime. A creation
        // time of zero counts as expired at once.
        return mCreateTime == 0 || System.currentTimeMillis() - mCreateTime >= (60 * 60) * 1000L;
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
        return "com.google.ad";
    }

    @Override
    protected String getRptAdDes() {
        return "";
    }

    @Override
    protected int getRptResType() {
        // Uses the same split as the source type: "admob_cn" reports 8014 and any other name
        // reports 8015.
        return sourceName.equals("admob_cn") ? 8014 : 8015;
    }

    @Override
    protected int getRptSugType() {
        return -1;
    }

    @Override
    protected String getRptRf() {
        return null;
    }

    @Override
    public AdItem getVastModel() {
        return null;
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
     * 展示广告
     *
     * @param view 需要装入的容器view
     */
    @Override
    public void onAdShow(View view) {
        setAdEventContext(AdServiceLocator.getSdk().getAppInfo().getContext());
        if (admobAd != null) {
            admobAd.bindView(view);
        }
    }

    public void initAdOperator() {
        admobAd.bindAd(new AdOperatorListener() {
            @Override
            public void onAdOperator(int id, View converView, NativeAd bean) {
                // Id 0 is handled as a click and id 6 as a show report. Every id, handled or not,
                // is then forwarded to the external listener along with this bean.
                switch (id) {
                    case 0:
                        handleClick();
                        break;
                    case 6:
                        reportShow();
                        break;
                }
                // The listener is read when each event arrives, so one set after construction
                // still receives later events. Events that arrive before it is set are only
                // handled internally.
                if (operatorListener != null) {
                    operatorListener.onAdOperator(id, converView, asAdBean());
                }
            }
        });
    }

    public void setOperatorListener(AdOperatorListener listener) {
        operatorListener = listener;
    }

    @Override
    protected void initClickHandleData() {
        super.initClickHandleData();
        // Click handling shows no UI, and its finish callback does nothing for this source.
        mClickHandleData.setVisible(false);
        mClickHandleData.setConfig(new AdHost.Listener() {
            @Override
            public void onFinished() {

            }
        });
    }

    public NativeAd asAdBean() {
        return this;
    }

    @Override
    public void onAdUnShow() {
        // The wrapped item is recycled before the base class's un-show handling runs.
        if (admobAd != null) {
            admobAd.recycle();
        }
        super.onAdUnShow();
    }

}
