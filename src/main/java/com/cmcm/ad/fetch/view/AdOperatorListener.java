/*
 * Callback for operations on an ad view, receiving an int operator, the view involved and its
 * NativeAd; OPERATION_0 to OPERATION_6 name the values 0 to 6.
 */
package com.cmcm.ad.fetch.view;

import android.view.View;

import com.cmcm.ad.model.NativeAd;

/**
 * 广告操作的回调接口
 */
public interface AdOperatorListener {

    public static final int OPERATION_0 = 0;
    public static final int OPERATION_1 = 1;
    public static final int OPERATION_2 = 2;
    public static final int OPERATION_3 = 3;
    public static final int OPERATION_4 = 4;
    public static final int OPERATION_5 = 5;
    public static final int OPERATION_6 = 6;

    void onAdOperator(int operator, View view, NativeAd adInfo);
}
