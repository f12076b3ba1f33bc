package com.alterel.security.accessibilitysuper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.R;

/**
 * A see-through hint over the vendor's floating-window settings. Types: 1 MIUI V6/V7, 6 EMUI 2.3,
 * 7 EMUI 3, 0 any other ROM. It closes on a tap, or by itself after a while when autoClose.
 */
public class MIUIGuideActivity extends Activity {
    public static final String EXTRA_TYPE = "guide_type";
    public static final String EXTRA_AUTO_CLOSE = "auto_close";
    private static final long AUTO_CLOSE_MS = 5000L;

    public static void start(Context context, int type, boolean autoClose) {
        Intent intent = new Intent(context, MIUIGuideActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_AUTO_CLOSE, autoClose);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String guideText(int type) {
        switch (type) {
            case 1:
                return "在【权限管理】中找到【显示悬浮窗】，选择【允许】";
            case 6:
                return "在【悬浮窗管理】中打开本应用的开关";
            case 7:
                return "在【悬浮窗管理】中找到本应用，打开开关";
            default:
                return "找到【显示在其他应用的上层】，打开开关";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_super_guide_hint);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        ((TextView) findViewById(R.id.guide_hint_text)).setText(guideText(type));
        if (getIntent().getBooleanExtra(EXTRA_AUTO_CLOSE, false)) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, AUTO_CLOSE_MS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
