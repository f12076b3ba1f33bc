package com.cmcm.stimulate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.dialog.common.TypeEarnDialogManager;
import com.cmcm.stimulate.video.ErrorDialogListener;
import com.nornelia.activevalue.ui.activity.ActiveValueSystemActivity;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.RewardEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class TypeEarnDialogManagerTest {

    private RewardEndpoints.Account account;
    private Activity activity;
    private final StringBuilder clicks = new StringBuilder();
    private final ErrorDialogListener listener = new ErrorDialogListener() {
        @Override
        public void onCloseClick() {
            clicks.append("close;");
        }

        @Override
        public void onMoreTaskClick() {
            clicks.append("more;");
        }
    };

    @Before
    public void setUp() {
        account = RewardsTestSupport.newDeviceUser(500);
        account.rollDay();
        account.activeValue = 120;
        RewardsTestSupport.initAdSdk();
        RewardsTestSupport.allowNextDialog();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    /** The coin result asks the user's active value first; "more tasks" opens the active-value screen with it. */
    @Test
    public void earnCoinDialogLeadsToActiveValue() throws Exception {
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

    /** The red-packet coin result shows the active-value addition but no way on to more tasks. */
    @Test
    public void redEarnCoinDialogHasNoMoreTasks() throws Exception {
        TypeEarnDialogManager.getInstance().showRedEarnCoinDialog(activity, 1, false, 30, 530, 10000, false, null);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof EarnCoinDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_earncoin_content_more).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_earncoin_content_active_text).getVisibility());
    }

    /** With no task from the task list, the error dialog offers "more tasks", reports its showing and hands the click on. */
    @Test
    public void errorDialogOffersMoreTasks() throws Exception {
        List<String> reports = RewardsTestSupport.captureReports();
        TypeEarnDialogManager.getInstance().showErrorDialog(activity, 302, -101, "task exhausted", true, 10000, (byte) 4, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorWithTaskEntranceDialog);
        assertEquals("task exhausted", ((TextView) dialog.findViewById(R.id.dialog_error_msg)).getText().toString());
        RewardsTestSupport.await(() -> reports.toString().contains("_error_page_opt {\"showtype\":3,\"source\":4,\"action\":1"));

        dialog.findViewById(R.id.dialog_error_task1_layout).performClick();
        assertEquals("more;", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    /** An error without the task entrance shows the message over an ad card; its close is handed on. */
    @Test
    public void errorDialogWithAdHandsOnClose() {
        TypeEarnDialogManager.getInstance().showErrorDialog(activity, 302, -2, "bad parameters", false, 10000, (byte) 4, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorWithADDialog);
        assertEquals("bad parameters", ((TextView) dialog.findViewById(R.id.dialog_error_content_text)).getText().toString());
        dialog.findViewById(R.id.dialog_error_close_layout).performClick();
        assertEquals("close;", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    /** The not-logged-in code asks the user to log in, whatever else is passed; its button opens the login screen. */
    @Test
    public void notLoggedInErrorAsksForLogin() {
        TypeEarnDialogManager.getInstance().showErrorDialog(activity, 302, -20, "anything", true, 10000, (byte) 4, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        dialog.findViewById(R.id.dialog_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Coins left unclaimed: the error card says so. */
    @Test
    public void coinsCompleteDetailsSaysCoinsAreLeft() {
        TypeEarnDialogManager.getInstance().showCoinsCompleteDetails(activity, 302);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorWithADDialog);
        assertEquals(activity.getString(R.string.type_earncoin_not_received_text),
                ((TextView) dialog.findViewById(R.id.dialog_error_content_text)).getText().toString());
    }
}
