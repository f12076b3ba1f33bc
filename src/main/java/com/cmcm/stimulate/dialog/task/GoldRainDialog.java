/*
 * Full-width dialog that plays a falling-coin animation, shows a coin count and then closes
 * itself. The constructor inflates the layout, widens the window and starts the animation, so
 * setCoins can be chained right after construction.
 */
package com.cmcm.stimulate.dialog.task;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.widget.GoldRainView;

/**
 * 掉金币的动效弹窗.
 */
public class GoldRainDialog extends Dialog {

    private TextView tvGoldRainCoins;
    private GoldRainView goldRainView;

    private Dialog mDialog;

    public GoldRainDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_golds_rain, null);
        // Kept so the delayed runnable can check whether this dialog is still showing before it
        // cancels it.
        mDialog = this;
        setContentView(contentView);
        setFullScreenAndNoAnim();
        initView(contentView);
    }

    /**
     * 全屏
     */
    private void setFullScreenAndNoAnim() {
        Window window = getWindow();
        window.setWindowAnimations(-1);
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView(View view) {
        tvGoldRainCoins = (TextView) view.findViewById(R.id.tv_dialog_golds_rain_coins);
        goldRainView = (GoldRainView) view.findViewById(R.id.dialog_golds_rain_anim_view);
        // The animation and the 3-second timer both start here, at construction, not when show is
        // called. A dialog shown later therefore stays up for less than 3 seconds.
        goldRainView.start(true);

        // 延迟3秒钟后自动消失
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                goldRainView.stop();
                if (null != mDialog && mDialog.isShowing()) {
                    cancel();
                }
            }
        }, 3000);
    }

    /**
     * Formats the gold_rain_content string with the count as text, so 50 is passed as "50".
     * Returns this for chaining.
     */
    public GoldRainDialog setCoins(int coins) {
        if (null != tvGoldRainCoins) {
            String str = getContext().getString(R.string.gold_rain_content, String.valueOf(coins));
            tvGoldRainCoins.setText(str);
        }
        return this;
    }

}
