/*
 * Single-method callback that takes two ints, dir and dis.
 */
package com.cmcm.onews.fragment;

/**
 * 描述列表变化信息的接口
 */

public interface RangeChangeListener {
    public void onRangeChanged(int dir, int dis);//变化时调用
}
