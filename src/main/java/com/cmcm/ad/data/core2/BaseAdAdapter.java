/*
 * Abstract base for ad loaders. It implements AdListListener with empty or fixed defaults and
 * leaves hasMore, getNext, getItems and clear to subclasses. Results reach the caller through
 * adListener, which may be null, so both notify methods check it first.
 */
package com.cmcm.ad.data.core2;

import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.cache2.AdDataInterface;
import com.cmcm.ad.data.listener.AdListListener;
import com.cmcm.ad.data.ad.cache.AdLoadCallback;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;
import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;

import java.util.List;

public abstract class BaseAdAdapter implements AdListListener {

    public AdLoadCallback adListener;

    protected int adType;

    public  BaseAdAdapter()
    {

    }

    public void setAdListener(AdLoadCallback listener) {
        adListener = listener;
    }

    /**
     * Forwards to setPlacementId, so a subclass can override either one to receive the position
     * id.
     */
    public void setCodeId(String adPositionId) {
        setPlacementId(adPositionId);
    }

    /**
     * The Picks loaders take the position here; the network loaders override setCodeId.
     */
    public void setPlacementId(String placementId) {
    }

    protected int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void removeItem(AdDataInterface ad) {
    }

    public void notifyLoaded(String channel)
    {
        if(adListener != null) {
            adListener.onAdFailed(channel);
        }
    }

     /**
      * Skipped without error when no listener has been set.
      */
     public void notifyError(String channel, int errCode, String errMsg)
     {
         if(adListener != null) {
             adListener.onAdError(channel, errCode, errMsg);
         }
     }

    @Override
    public void setListener(ListCallback listener) {

    }

    @Override
    public List<AdDataInterface> getPage(int num) {
        return null;
    }

    public void addItem(AdDataInterface item)
    {

    }

    @Override
    public void removeItem(int index) {

    }

    /**
     * Treats an ad as invalid only when its package is not installed and it has neither an apk URL
     * nor a package URL; an installed package makes it valid whatever its URLs.
     */
    public boolean isAdInvalid(AdEntity ad)
    {
         return !AppPackageUtils.isPackageInstalled(AdServiceLocator.getSdk().getAppInfo().getContext(),ad.getPkg())
                 &&  TextUtils.isEmpty(ad.getApkUrl()) && TextUtils.isEmpty(ad.getPkgUrl());
    }

    public boolean isAdValid(AdEntity ad)
    {
        return false;
    }


    /**
     * Stores the value in adType, which size then returns unchanged: after setLimit(3), size()
     * gives 3.
     */
    @Override
    public void setLimit(int type)
    {
        adType = type;
    }

    @Override
    public int size()
    {
        return adType;
    }
}
