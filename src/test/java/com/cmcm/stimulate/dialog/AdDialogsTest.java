package com.cmcm.stimulate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.dialog.common.StepExchangeLimitDialogManager;
import com.cmcm.stimulate.dialog.common.TypeEarnDialogManager;
import com.cmcm.stimulate.dialog.listener.StepExchangeDialogListener;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad dialogs: step exchange limit, brand ad, big card after the coin result. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class AdDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        RewardsTestSupport.newDeviceUser(500);
        RewardsTestSupport.initAdSdk();
        RewardsTestSupport.allowNextDialog();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    /** The first ad of a position, fetched as the dialogs fetch theirs. */
    public static NativeAd fetch(String posId) throws Exception {
        final List<Object> got = new ArrayList<>();
        NativeAd now = AdServiceLocator.getSdk().loadAd(posId, new AdFetchListener() {
            @Override
            public void onAdFetchSuccess(List<NativeAd> ads) {
                got.add(ads.get(0));
            }

            @Override
            public void onAdFetchFail(ErrorCode ec) {
                got.add(ec);
            }
        }, false);
        if (now != null) {
            return now;
        }
        RewardsTestSupport.await(() -> !got.isEmpty());
        return (NativeAd) got.get(0);
    }

    /** The step-exchange limit shows once at a time with its ad; "watch a video" is handed on and closes it. */
    @Test
    public void stepExchangeLimitHandsOnTheChoice() throws Exception {
        final StringBuilder events = new StringBuilder();
        StepExchangeDialogListener listener = new StepExchangeDialogListener() {
            public void onDialogShow() { events.append("show;"); }
            public void onBack() { events.append("back;"); }
            public void onGiveUp() { events.append("giveup;"); }
            public void onWatchVideo() { events.append("video;"); }
            public void onClose() { events.append("close;"); }
        };
        StepExchangeLimitDialogManager.getInstance().showDialog(activity, "No more steps to exchange today", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StepExchangeLimitDialogManager.getInstance().showDialog(activity, "again", listener);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("No more steps to exchange today", ((TextView) dialog.findViewById(R.id.failure_text)).getText().toString());
        ViewGroup ad = dialog.findViewById(R.id.ad_layout);
        RewardsTestSupport.await(() -> ad.getChildCount() > 0);

        dialog.findViewById(R.id.step_exchange).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("show;video;", events.toString());
        StepExchangeLimitDialogManager.getInstance().showDialog(activity, "again", listener);
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The brand dialog lays out the ad it is given; its close button closes it. */
    @Test
    public void brandAdDialogShowsTheAd() throws Exception {
        BrandAdDialog dialog = new BrandAdDialog(activity, fetch("3529174"));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = dialog.findViewById(R.id.dialog_ad_layout);
        assertEquals(1, layout.getChildCount());
        assertEquals(View.VISIBLE, layout.getVisibility());
        dialog.findViewById(R.id.dialog_brand_ad_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Closing a coin result that carries an ad opens the big card, which may be closed only after 3 s. */
    @Test
    public void bigCardFollowsTheCoinResult() throws Exception {
        TypeEarnDialogManager.getInstance().showEarnCoinDialog(activity, 302, false, 30, 530, 10000, true, null);
        RewardsTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof EarnCoinDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_earncoin_content_close_image).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof BigCardAdDialog);
        ViewGroup ad = card.findViewById(R.id.dialog_earncoin_ad_layout);
        RewardsTestSupport.await(() -> ad.getChildCount() > 0);
        View close = card.findViewById(R.id.dialog_earncoin_content_close_image);
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertFalse(card.isShowing());
    }
}
