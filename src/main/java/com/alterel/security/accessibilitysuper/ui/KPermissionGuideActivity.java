package com.alterel.security.accessibilitysuper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.R;

/**
 * A see-through hint shown over the Funtouch OS launcher's permission screen ("purview"): type 1
 * tells where the floating-window/shortcut switch is. It closes on a tap.
 */
public class KPermissionGuideActivity extends Activity {
    public static final String EXTRA_TYPE = "guide_type";

    public static void startGuide(Activity activity, int type) {
        Intent intent = new Intent(activity, KPermissionGuideActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_super_guide_hint);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        ((TextView) findViewById(R.id.guide_hint_text)).setText(type == 1
                ? "找到本应用，打开【悬浮窗】和【桌面快捷方式】开关"
                : "找到本应用，打开对应的权限开关");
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
