package com.cmcm.stimulate.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class SingleWebViewActivityTest {

    /** The generic web page opens the given address under the given title. */
    @Test
    public void opensUrlWithTitle() {
        RewardsTestSupport.newDeviceUser(0);
        Application app = RuntimeEnvironment.getApplication();
        SingleWebViewActivity.startSingleWebViewActivity("https://h5.example/help", "Help", "0");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleWebViewActivity.class.getName(), started.getComponent().getClassName());

        SingleWebViewActivity activity = Robolectric.buildActivity(SingleWebViewActivity.class, started).setup().get();
        assertEquals("https://h5.example/help", shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
    }
}
