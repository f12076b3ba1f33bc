/*
 * Declares callbacks for opening, getting, cancelling, doubling and closing a reward box, plus
 * byte action codes numbered 1 to 14.
 */
package com.cmcm.stimulate.box;

public interface RewardBoxDialogListener {

    /**
     * Each action code is a distinct byte constant; no method in this interface takes them as a
     * parameter.
     */
    byte ACTION_BOX_SHOW = 1;
    byte ACTION_BOX_CLICK = 2;
    byte ACTION_BOX_OPEN_RESULT_SHOW = 3;
    byte ACTION_BOX_WIN_GOLD = 4;
    byte ACTION_CLICK_WIN_GOLD_DOUBLE = 5;
    byte ACTION_CLICK_WIN_GOLD_CLOSE = 6;
    byte ACTION_SHOW_DOUBLE_GOLD_RESULT = 7;
    byte ACTION_CLICK_DOUBLE_GOLD_CLOSE = 8;
    byte ACTION_SHOW_BOX_NO_WIN = 9;
    byte ACTION_CLICK_BOX_NO_WIN_GET = 10;
    byte ACTION_CLICK_BOX_NO_WIN_CANCLE = 11;
    byte ACTION_CLICK_BOX_NO_WIN_CLOSE = 12;
    byte ACTION_SHOW_NO_WIN_TASK_RESULT = 13;
    byte ACTION_CLICK_NO_WIN_TASK_RESULT_CLOSE = 14;


    void onBoxOpenClick();

    void onBoxGetClick();

    void onBoxCancleClick();

    void onWinClose();

    void onBoxDoubleClick();

    void onOpenClose();

    void onNoWinClose();

}
