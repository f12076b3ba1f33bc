package com.cmcm.stimulate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.dialog.AdDialogsTest;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.stimulate.widget.ad.AdStepExchangeView;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.view.flutter.FlutterAdLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The native ad cards (widget/ad) as the app's hosts lay them out: each shows the ad it is given. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NativeAdCardsTest {

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    @Test
    public void everyCardShowsItsAd() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        RewardsTestSupport.initAdSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the Flutter ad view's cards: achievement detail and dialog, me tab, home coin, home widget
        for (int from = 1; from <= 5; from++) {
            FlutterAdLayout layout = new FlutterAdLayout(activity, null, Collections.<String, Object>singletonMap("adFrom", from));
            RewardsTestSupport.await(() -> layout.getChildCount() > 0);
            TextView title = layout.findViewById(R.id.app_name);
            assertFalse("card " + from, title.getText().toString().isEmpty());
            assertEquals(View.VISIBLE, layout.getVisibility());
        }
        // the step-exchange result card
        NativeAd ad = AdDialogsTest.fetch("3529166");
        AdStepExchangeView card = new AdStepExchangeView(activity);
        card.bindData(ad);
        card.show();
        assertEquals(ad.getAdTitle(), ((TextView) card.getView().findViewById(R.id.app_name)).getText().toString());
    }
}
