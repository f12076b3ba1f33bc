package com.alterel.security.accessibilitysuper.accessibilityopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;
import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.permissionguide.GuideController;
import com.alterel.security.accessibilitysuper.permissionguide.GuideItem;
import com.alterel.security.accessibilitysuper.permissionguide.GuideManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
    }

    @Test
    public void facadeOpensTheAccessibilityToggleOfThisApp() {
        AccessibilityFacadeActivity.start(app, true, granted -> { }, "3");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<AccessibilityFacadeActivity> controller =
                Robolectric.buildActivity(AccessibilityFacadeActivity.class, intent).setup();

        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.android.settings.Settings", settings.getComponent().getClassName());
        assertEquals("com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment",
                settings.getStringExtra(":android:show_fragment"));
        // back from settings (stopped, then resumed) the screen closes
        controller.pause().stop().restart().start().resume();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void transparentHostShowsTheRegisteredGuideView() {
        final List<String> calls = new ArrayList<>();
        final TextView guideView = new TextView(app);
        GuideManager.getInstance().putItem(5, new GuideItem(5, new GuideController() {
            @Override
            public View getView() {
                return guideView;
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams(int mode) {
                return new FrameLayout.LayoutParams(10, 10);
            }

            @Override
            public void onShow() {
                calls.add("show");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
            }

            @Override
            public void setState(int state) {
                calls.add("state " + state);
            }
        }));
        Intent intent = new Intent(app, FixToastTransparentActivity.class).putExtra("float_type", 5);
        ActivityController<FixToastTransparentActivity> controller =
                Robolectric.buildActivity(FixToastTransparentActivity.class, intent).setup();
        FrameLayout content = controller.get().findViewById(R.id.content_view);
        assertEquals(guideView, content.getChildAt(0));
        controller.destroy();
        assertEquals("[show, dismiss]", calls.toString());

        Intent unknown = new Intent(app, FixToastTransparentActivity.class).putExtra("float_type", 6);
        assertTrue(Robolectric.buildActivity(FixToastTransparentActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void transparentHostOpensForAGuideWithoutController() {
        GuideManager.getInstance().putItem(7, new GuideItem(7, null));
        Intent intent = new Intent(app, FixToastTransparentActivity.class).putExtra("float_type", 7);
        FixToastTransparentActivity activity =
                Robolectric.buildActivity(FixToastTransparentActivity.class, intent).setup().get();
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.content_view)).getChildCount());
    }

    @Test
    public void guideToastShowsTheGuideLayout() {
        GuideToastManager.getInstance().show(app);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("找到本应用，打开权限开关",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        GuideToastManager.getInstance().destroy();
    }
}
