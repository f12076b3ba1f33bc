package com.alterel.security.accessibilitysuper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;
import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.guide2.GuideLauncher;
import com.alterel.security.accessibilitysuper.ui.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatingGuideTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
    }

    private View windowWith(int id) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View v : views) {
            if (v.findViewById(id) != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void accessibilityGuideFloatsOverSettingsAndAnimates() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new GuideLauncher().showGuide(host, null);
        shadowOf(Looper.getMainLooper()).idle();

        View big = windowWith(R.id.oper_step_tips_style_two);
        assertNotNull(big);
        ViewGroup rows = big.findViewById(R.id.oper_step_tips_style_two);
        assertEquals(2, rows.getChildCount());
        assertEquals("找到走多多", ((TextView) rows.getChildAt(0).findViewById(R.id.oper_step_tips_one)).getText().toString());
        assertEquals("打开无障碍开关", ((TextView) rows.getChildAt(1).findViewById(R.id.oper_step_tips_one)).getText().toString());

        // the finger passes the two guide items, then the switch turns on
        ToggleButton toggle = big.findViewById(R.id.toggle_view);
        assertFalse(toggle.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertTrue(toggle.isChecked());

        // closing the big guide leaves the small one
        big.findViewById(R.id.dismiss_oper_tips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(windowWith(R.id.dismiss_small_guide_tips));
        assertEquals(null, windowWith(R.id.oper_step_tips_style_two));
    }
}
