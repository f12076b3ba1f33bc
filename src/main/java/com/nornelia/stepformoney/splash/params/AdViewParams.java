/*
 * Read side of the splash ad parameters, with groups of string constants for the ad source names
 * and placement modes that the builder's annotations expect.
 */
package com.nornelia.stepformoney.splash.params;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nornelia.stepformoney.callback.AdListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 广告View相关参数
 */

public interface AdViewParams {

  /**
   * CLASS retention keeps these annotations out of runtime reflection; they only mark which String
   * parameters take these constants.
   */
  @Retention(RetentionPolicy.CLASS)
  @interface AdSourceType {

    String TT = "tt";
    String BD = "bd";
    String GDT = "gdt";
    String CM = "cm";
  }

  @Retention(RetentionPolicy.CLASS)
  @interface AdPosition {

    String FETCH_SHOW = "fetch_show"; // 拉取显示
    String PARALLEL_FETCH_SHOW = "parallel_fetch_show"; // 拉取显示logo和广告同时进行
    String PRE_LOAD = "pre_load"; // 预加载
  }

  /**
   * 获取Activity
   */
  Activity getActivity();

  /**
   * 获取广告源
   */
  String getTitle();

  /**
   * 开屏广告的放置位置，预加载，边加载边显示，完全拉取显示
   */

  String getPlacement();

  /**
   * 广告加载/展示回调接口
   */

  AdListener getLoader();

  int getCount();

  /**
   * 广告容器
   */
  ViewGroup getContainer();

  /**
   * 广告 View视图
   */
  View getAdView();

  /**
   * Returns a builder prefilled with this object's values.
   */
  AdViewConfig.Builder toBuilder();

}
