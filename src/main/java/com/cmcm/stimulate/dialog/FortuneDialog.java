/*
 * Shows a fortune popup whose only wired view, the text with id tv, forwards a tap to the config
 * callback's onClickEnter. That tap does not dismiss the dialog.
 */
package com.cmcm.stimulate.dialog;

import android.view.View;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.dialog.config.fortune.IFortuneDialogConfig;
import com.cmcm.stimulate.dialog.listener.IFortuneDialogCallback;

/**
 * 运势弹框，点击入口回调 onClickEnter
 */
public class FortuneDialog extends BaseDialog{
   private IFortuneDialogConfig mConfig;

    public FortuneDialog(IFortuneDialogConfig config) {
        super(config.getContext());
        mConfig = config;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fortune;

    }

    @Override
    public void init(){
        // The config is kept in a field and its callback is read on each tap, not cached at
        // construction.
        findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The config callback is read as IFortuneDialogCallback, so any other callback
                // type throws ClassCastException on click.
                IFortuneDialogCallback callback = mConfig.getCallback();
                // With a null callback, the tap does nothing.
                if (callback != null) {
                    callback.onClickEnter();
                }
            }
        });
    }
}
