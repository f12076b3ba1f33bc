package com.cmcm.stimulate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.dialog.common.TypeEarnDialogManager;
import com.nornelia.activevalue.ui.activity.ActiveValueSystemActivity;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RewardEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TypeEarnDialogManagerTest {

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    /** The coin result asks the user's active value first; "more tasks" opens the active-value screen with it. */
    @Test
    public void earnCoinDialogLeadsToActiveValue() throws Exception {
        RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(500);
        account.rollDay();
        account.activeValue = 120;
        RewardsTestSupport.initAdSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        TypeEarnDialogManager.getInstance().showEarnCoinDialog(activity, 1, false, 30, 530, 10000, false, null);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof EarnCoinDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.dialog_earncoin_content_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActiveValueSystemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(120, next.getIntExtra("activeValue", -1));
        assertEquals(RewardEndpoints.activeAddition(120), next.getIntExtra("activeAddition", -1));
    }
}
