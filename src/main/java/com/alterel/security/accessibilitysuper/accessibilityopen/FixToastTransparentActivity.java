package com.alterel.security.accessibilitysuper.accessibilityopen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.permissionguide.GuideController;
import com.alterel.security.accessibilitysuper.permissionguide.GuideItem;
import com.alterel.security.accessibilitysuper.permissionguide.GuideManager;
import com.alterel.security.accessibilitysuper.ui.widget.CheckFloatWindowPermissionView;

/**
 * Transparent host for a guide view looked up by float_type. It releases the guide's controller
 * when destroyed.
 */
public class FixToastTransparentActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_FLOAT_TYPE = "float_type";
    public static final String EXTRA_NEED_SWITCH = "need_switch";

    private GuideController guideController;
    private View guideView;

    private int floatType;
    private boolean needSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_super_transparent_view);
        handleIntent();
    }


    /**
     * moveTaskToFront needs the REORDER_TASKS permission. Any failure is printed, and in that case
     * the guide view is not added.
     */
    private void bringToFront() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.moveTaskToFront(getTaskId(), 0);
                    showGuideView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 900);
    }

    private void showGuideView() {
        FrameLayout frameLayout = findViewById(R.id.content_view);
        if ( !isFinishing() ) {
            frameLayout.removeAllViews();
        }
        if ( guideController != null ) {
            ViewGroup.LayoutParams params = guideController.getLayoutParams(1);
            frameLayout.addView(guideView, params);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // A missing extra gives -1. If no guide item exists for the type, the screen finishes at
        // once.
        floatType = intent.getIntExtra(EXTRA_FLOAT_TYPE, -1);
        needSwitch = intent.getBooleanExtra(EXTRA_NEED_SWITCH, false);
        GuideItem guideItem = GuideManager.getInstance().getItem(floatType);
        if ( guideItem == null ) {
            finish();
        } else {
            guideController = guideItem.getController();
            guideView = guideItem.getView();
            // When a switch is needed, the view is added only after the 900 ms task move. show()
            // is called right away in both cases.
            if ( !needSwitch ) {
                showGuideView();
            } else {
                bringToFront();
            }
            if ( guideController != null ) {
                guideController.onShow();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // For type 0, any touch closes the screen and notifies the float-window check view. Other
        // types use default touch handling.
        if (floatType == 0) {

            finish();
            CheckFloatWindowPermissionView.getInstance(getApplicationContext()).onOutsideTouch();
            return true;

        } else {
            return super.onTouchEvent(event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if ( guideController != null ) {
            guideController.onDismiss();
        }

    }

    @Override
    public void onClick(View v) {
        if ( guideController != null ) {
            guideController.setState(v.getId());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the screen closes without an exit animation.
        overridePendingTransition(0, 0);
    }

}
