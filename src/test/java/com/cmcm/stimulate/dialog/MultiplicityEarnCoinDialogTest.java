package com.cmcm.stimulate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.common.MultiplicityEarnCoinDialogManager;
import com.cmcm.stimulate.dialog.listener.MultiEarnCoinDialogListener;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class MultiplicityEarnCoinDialogTest {

    private final StringBuilder events = new StringBuilder();

    private final MultiEarnCoinDialogListener listener = new MultiEarnCoinDialogListener() {
        @Override
        public void onDialogShow() {
            events.append("show;");
        }

        @Override
        public void onClickGiveup() {
            events.append("giveup;");
        }

        @Override
        public void onCountDownEnd() {
            events.append("end;");
        }

        @Override
        public void onClickMultiply() {
            events.append("multiply;");
        }
    };

    /** The dialog shows the multiple and counts down; at the end it closes and says so, and a new one may show. */
    @Test
    public void countdownEndsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiplicityEarnCoinDialogManager.getInstance().showMultipDialog(activity, 3, 5, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("X3", ((TextView) dialog.findViewById(R.id.multi_text)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:03", ((TextView) dialog.findViewById(R.id.multi_second)).getText().toString().substring(0, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
        assertEquals("show;end;", events.toString());

        MultiplicityEarnCoinDialogManager.getInstance().showMultipDialog(activity, 2, 5, listener);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.giveup_privilege).performClick();
    }

    /** Choosing to multiply stops the countdown, so only the click is reported; a second call while shown is dropped. */
    @Test
    public void multiplyClickStopsCountdown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiplicityEarnCoinDialogManager.getInstance().showMultipDialog(activity, 2, 5, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        MultiplicityEarnCoinDialogManager.getInstance().showMultipDialog(activity, 4, 5, listener);
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        dialog.findViewById(R.id.use_privilege).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());
        assertEquals("show;multiply;", events.toString());
    }
}
