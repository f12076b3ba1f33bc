package com.cmcm.stimulate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.box.BoxResultListener;
import com.cmcm.stimulate.cointurntable.CoinTurntableDialog;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class CoinTurntableDialogTest {

    private final StringBuilder events = new StringBuilder();

    private final BoxResultListener listener = new BoxResultListener() {
        @Override
        public void onClose() {
            events.append("close;");
        }

        @Override
        public void onMoreTask() {
            events.append("more;");
        }

        @Override
        public void onAdClick() {
            events.append("double;");
        }
    };

    /** A win offers to double it by a video; choosing that reports the ad click, then the close. */
    @Test
    public void winOffersDouble() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoinTurntableDialog dialog = new CoinTurntableDialog(activity, null, 50, CoinTurntableDialog.TYPE_COIN);
        dialog.setResultListener(listener);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.coin_turntable_dialog_btn_more_task).getVisibility());
        dialog.findViewById(R.id.coin_turntable_dialog_btn_get_double_ll).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("double;close;", events.toString());
    }

    /** Without coins enough the dialog offers more tasks instead of doubling. */
    @Test
    public void notEnoughOffersMoreTasks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoinTurntableDialog dialog = new CoinTurntableDialog(activity, null, 0, CoinTurntableDialog.TYPE_COIN_NOT_ENOUGH);
        dialog.setResultListener(listener);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.coin_turntable_dialog_btn_get_double_ll).getVisibility());
        dialog.findViewById(R.id.coin_turntable_dialog_btn_more_task).performClick();
        assertEquals("more;close;", events.toString());
    }
}
