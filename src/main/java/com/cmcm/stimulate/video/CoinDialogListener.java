/*
 * Callbacks a coin reward dialog raises for its buttons, ad click and dismissal.
 */
package com.cmcm.stimulate.video;

public interface CoinDialogListener{
        void onClickDoubleBtn();

        void onClickCloseBtn();

        void onDismiss();

        void onAdClick();
        void onClickMoreTaskBtn();
}
