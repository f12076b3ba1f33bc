package com.cmcm.stimulate.withdrawcash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RewardEndpoints;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class WithdrawCashTest {

    /** The screen shows the server's balance and options; withdrawing the first option takes its coins and adds a record. */
    @Test
    public void withdrawTakesCoinsAndShowsRecord() throws Exception {
        final RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(25000);
        RewardsTestSupport.installWeChat();
        AppPreferences.getInstance().setWechatAuth(true);
        AppPreferences.getInstance().setWechatAccessToken("wx-token");

        final WithdrawCashActivity activity = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        final TextView balance = activity.findViewById(R.id.current_coin_tv);
        RewardsTestSupport.await(() -> balance.getText().length() > 0);
        assertEquals("2.50", balance.getText().toString());
        assertEquals(3, ((GridView) activity.findViewById(R.id.amountGridView)).getAdapter().getCount());

        activity.findViewById(R.id.with_draw_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.with_draw_btn).performClick();
        RewardsTestSupport.await(() -> account.coins == 22000);
        assertEquals(1, account.withdrawals.size());
        assertEquals("30", account.withdrawals.get(0).amount);

        WithdrawCashRecordActivity records = Robolectric.buildActivity(WithdrawCashRecordActivity.class).setup().get();
        final ListView list = records.findViewById(R.id.record_lv);
        RewardsTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
    }

    /** Asking for more coins than the balance holds is refused by the server with code -10, and the coins stay. */
    @Test
    public void withdrawOverBalanceFails() throws Exception {
        final RewardEndpoints.Account account = RewardsTestSupport.newDeviceUser(1000);
        final int[] failed = {0};
        com.cmcm.stimulate.giftad.AnumNetworkController.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .withDraw(new com.cmcm.stimulate.giftad.AnumNetworkRequestCallback<com.google.gson.JsonObject>() {
                    @Override
                    public void onSuccess(com.google.gson.JsonObject result) {
                        failed[0] = 1;
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        failed[0] = code;
                    }
                }, "wx-token", "3000", "30");
        RewardsTestSupport.await(() -> failed[0] != 0);
        assertEquals(-10, failed[0]);
        assertEquals(1000, account.coins);
    }
}
