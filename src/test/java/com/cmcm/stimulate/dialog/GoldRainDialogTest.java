package com.cmcm.stimulate.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.task.GoldRainDialog;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class GoldRainDialogTest {

    /** The gold rain shows the coins won and closes by itself after three seconds. */
    @Test
    public void showsCoinsThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoldRainDialog dialog = new GoldRainDialog(activity).setCoins(120);
        dialog.show();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_golds_rain_coins)).getText().toString().contains("120"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }
}
