package com.ss.android.downloadlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class InteractionMiddleActivityTest {
    @Test
    public void opensTheUrlAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionMiddleActivity.class);
        intent.putExtra(InteractionMiddleActivity.openUrlKey, "market://details?id=com.example.app");
        InteractionMiddleActivity activity = Robolectric.buildActivity(InteractionMiddleActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.example.app", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesWithoutAUrl() {
        InteractionMiddleActivity activity = Robolectric.buildActivity(InteractionMiddleActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
