/*
 * Builds a preroll video ad request around a VideoAdProduct, which also serves as the request
 * info. The constructor configures the base product and then creates the video product with this
 * object as its owner. applyRequestParams may then override the size, and request hands the video
 * product to the base class to send.
 */
package com.baidu.mobads.production.preroll;

import android.content.Context;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdRequestInfo;
import com.baidu.mobads.production.base.BaseAdProduct;
import com.baidu.mobads.production.video.VideoAdProduct;
import com.baidu.mobads.vo.AdRequestInfo;

/**
 * <p>
 * 视频前贴片请求的AdProduct类
 * </p>
 *
 */
public class PrerollVideoRequest extends BaseAdProduct {
    private VideoAdProduct videoProduct;

    @Override
    public IXAdRequestInfo getAdRequestInfo() {
        return getRequestInfo();
    }

    public PrerollVideoRequest(Context context, String appSid) {
        super(context);
        super.setId(appSid);
        super.setActivity(context);
        super.setAdSlotBase(null); // no need here
        super.slotType = IXAdConstants4PDK.SlotType.SLOT_TYPE_PREROLL;

        // set VideoAdProduct
        videoProduct = new VideoAdProduct(super.getApplicationContext(), super.getActivity(),
                IXAdConstants4PDK.SlotType.SLOT_TYPE_PREROLL, this);
        videoProduct.setAdSizeValue(AdSize.PrerollVideoNative.getValue());
        videoProduct.setAppSid(appSid);
    }

    @Override
    public void applyRequestParams(RequestParameters params) {
        int w = params.getWidth();
        int h = params.getHeight();
        // Both dimensions must be positive or neither is applied; for example, width 640 with
        // height 0 leaves the video product's existing size unchanged.
        if (w > 0 && h > 0) {
            videoProduct.setWidth(w);
            videoProduct.setHeight(h);
        }
    }

    @Override
    public AdRequestInfo getRequestInfo() {
        return videoProduct;
    }

    @Override
    public void request() {
        super.sendRequest(videoProduct);
    }

}
