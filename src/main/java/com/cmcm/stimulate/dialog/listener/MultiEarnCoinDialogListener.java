package com.cmcm.stimulate.dialog.listener;

/**
 * 描述：Multi earn_coin dialog listener
 */
public interface MultiEarnCoinDialogListener {

    /**
     * 弹窗显示
     */
    void onDialogShow();

    /**
     * 放弃再得
     */
    void onClickGiveup();

    /**
     * 再得倒计时结束
     */
    void onCountDownEnd();

    /**
     * 再得按钮点击
     */
    void onClickMultiply();
}
