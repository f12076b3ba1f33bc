package com.cmcm.cn.loginsdk.view;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ClearEditTextTest {

    @Test
    public void clearIconShowsAgainAfterTheViewIsReattached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ClearEditText edit = new ClearEditText(activity);
        root.addView(edit);
        root.removeView(edit);
        root.addView(edit);

        edit.requestFocus();
        edit.setText("138");

        assertNotNull(edit.getCompoundDrawables()[2]);
    }
}
