package com.cmcm.stimulate.box;

/**
 * 开宝箱的监听器
 */
public interface AdListener extends RewardBoxDialogListener{
    /**
     *关闭AD
     */
    void onClose(int boxType,int state);

}
