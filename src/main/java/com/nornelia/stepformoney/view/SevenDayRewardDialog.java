/*
 * A full-screen reward dialog that cannot be cancelled. It fades in a gold amount over an icon
 * rain view, then closes itself. show displays it only if it is not already showing and the
 * activity is not finishing, then starts the fade and the rain. A handler stops the rain after 2.5
 * s. The rain view's end callback sets canDismiss and calls dismiss. dismiss does nothing until
 * canDismiss is true. The context must be an Activity, because show casts it.
 */
package com.nornelia.stepformoney.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelia.stepformoney.R;

public class SevenDayRewardDialog extends Dialog {

    private IconRainView rainView;
    private TextView goldText;
    private View contentView;
    private Context context;
    private String gold;
    private ObjectAnimator goldAnimator;
    private Handler handler;
    /**
     * Static, so it is shared by every instance of this dialog, not kept per dialog.
     */
    private static boolean canDismiss;

    private View goldLayout;

    public SevenDayRewardDialog(Context context, String gold) {
        super(context, R.style.dialog);
        this.gold = gold;
        this.context = context;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        if (context != null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_seven_day, null);
            rainView = (IconRainView) contentView.findViewById(R.id.dialog_seven_rainview);
            goldText = (TextView) contentView.findViewById(R.id.dialog_seven_tv_gold);
            goldLayout = contentView.findViewById(R.id.dialog_seven_layout_gold);
        }

        // A null or empty amount is shown as "0".
        if (gold != null && gold.length() > 0) {
            goldText.setText(gold);
        } else {
            goldText.setText("0");
        }

        // Hidden until the fade-in starts.
        goldLayout.setVisibility(View.INVISIBLE);
        this.setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startRainAnimation() {
        if (rainView != null) {
            goldLayout.setVisibility(View.VISIBLE);
            goldAnimator = ObjectAnimator.ofFloat(goldLayout, "alpha", 0f, 1f);
            goldAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    goldLayout.setVisibility(View.VISIBLE);
                }
            });
            goldAnimator.setDuration(1000).start();
            // This listener runs only if the rain ends before the delayed stop replaces it. It
            // allows dismissal but does not dismiss.
            rainView.start(true, new IconRainView.OnRainEndListener() {
                @Override
                public void onRainEnd() {
                    canDismiss = true;
                    if (goldAnimator != null) {
                        goldAnimator.cancel();
                        goldAnimator = null;
                    }
                }
            });

            if (handler == null) {
                handler = new Handler();
            }
            // After 2500 ms the rain is stopped. On its next frame the rain view recycles its
            // bitmaps and calls this listener, which closes the dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rainView.stop(new IconRainView.OnRainEndListener() {

                        @Override
                        public void onRainEnd() {
                            canDismiss = true;
                            if (goldAnimator != null) {
                                goldAnimator.cancel();
                                goldAnimator = null;
                            }
                            SevenDayRewardDialog.this.dismiss();
                        }
                    });
                }
            }, 2500);
            // Set after the posts, so any dismiss before the rain ends is ignored.
            canDismiss = false;
        }
    }

    @Override
    public void show() {
        if (context != null) {
            if (!isShowing() && !((Activity)context).isFinishing()) {
                super.show();
                startRainAnimation();
            }
        }
    }

    @Override
    public void dismiss() {
        // Both checks must pass; calls made while the rain is still falling are dropped.
        if (isShowing() && canDismiss) {
            super.dismiss();
        }
    }
}
