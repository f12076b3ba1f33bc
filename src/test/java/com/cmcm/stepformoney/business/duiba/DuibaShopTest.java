package com.cmcm.stepformoney.business.duiba;

import android.app.Application;
import android.content.Intent;

import com.cmcm.stepformoney.business.duiba.activity.ShopActivity;
import com.cmcm.stepformoney.business.duiba.login.DuibaLoginManager;
import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class DuibaShopTest {

    private Intent nextStarted(Class<?> type) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = {null};
        RewardsTestSupport.await(() -> {
            Intent i = app.getNextStartedActivity();
            while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
                i = app.getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    @org.junit.After
    public void tearDown() {
        // the next test's application takes the app context and the shop's login manager afresh
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
        RewardsTestSupport.reset(DuibaLoginManager.class, "instance");
    }

    /** The shop opens on the login address the coin mall gives; after a login the page it was on opens again. */
    @Test
    public void theShopOpensOnTheMallsLoginAddressAndReturnsToItsPageAfterLogin() throws Exception {
        // an earlier test's application may still be held as the app context
        RewardsTestSupport.reset(com.telbenex.keyboard.commonutils.AppContext.class, "sInstance");
        RewardsTestSupport.newDeviceUser(0);
        RewardsTestSupport.reset(DuibaLoginManager.class, "instance");
        DuibaLoginManager.getInstance().openShopLogin();

        Intent shop = nextStarted(ShopActivity.class);
        assertTrue(shop.getStringExtra("url"), shop.getStringExtra("url").startsWith("https://mall.example/autoLogin?uid="));
        ShopActivity screen = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(shop.getStringExtra("url"), shadowOf((android.webkit.WebView) root.getChildAt(1)).getLastLoadedUrl());

        // a finished shop page is kept (and the login screen opens when no user is signed in)
        assertNotNull(ShopActivity.webViewCallback);
        ShopActivity.webViewCallback.onPageFinished(null, "https://mall.example/item/7");
        // what the login's "com.zouduoduo.credit" broadcast hands on
        DuibaLoginManager.getInstance().onLoginReceived();
        Intent again = nextStarted(ShopActivity.class);
        assertTrue(again.getStringExtra("url"), again.getStringExtra("url").endsWith("&redirect=https%3A%2F%2Fmall.example%2Fitem%2F7"));
    }
}
