package com.cmcm.stimulate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.dialog.AdDialogsTest;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.stimulate.widget.ad.AdStepExchangeView;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.view.flutter.AdViewRegistrar;
import com.nornelia.stepformoney.view.flutter.FlutterAdLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import io.flutter.app.FlutterActivity;
import io.flutter.view.FlutterMain;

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

    /** The Flutter ad view adFrom 1, made by the factory the app registers, on a 360x640 dp screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theAchievementCardShowsTitleBodyAndButtonApart() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        RewardsTestSupport.initAdSdk();
        FlutterMain.startInitialization(RuntimeEnvironment.getApplication());
        FlutterActivity host = Robolectric.buildActivity(FlutterActivity.class).setup().visible().get();
        AdViewRegistrar.registerWith(host);
        ViewGroup view = (ViewGroup) host.getFlutterView().getPluginRegistry().getPlatformViewRegistry()
                .create(host, "com.nornelia.stepformoney/adview", Collections.<String, Object>singletonMap("adFrom", 1)).getView();
        host.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RewardsTestSupport.await(() -> view.getChildCount() > 0);
        assertApart(view);
    }

    /** Once its icon has loaded, the card's title, body and 立即下载 each have a height, and none lies over another. */
    public static void assertApart(View card) throws Exception {
        // the image loader hands the icon over 100 ms on
        RewardsTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) card.findViewById(R.id.app_s_icon)).getDrawable() instanceof BitmapDrawable;
        });
        int[] ids = {R.id.app_name, R.id.rl_ad_body, R.id.btn_download};
        Rect[] rects = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            View v = card.findViewById(ids[i]);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            rects[i] = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            assertTrue(rects[i].toShortString(), v.isShown() && v.getHeight() > 0);
            for (int j = 0; j < i; j++) {
                assertFalse(rects[j].toShortString() + " " + rects[i].toShortString(), Rect.intersects(rects[j], rects[i]));
            }
        }
        assertEquals("立即下载", ((TextView) card.findViewById(R.id.btn_download)).getText().toString());
    }
}
