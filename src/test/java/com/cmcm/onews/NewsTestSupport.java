package com.cmcm.onews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.NewsEndpoints;

/** Puts articles on the local news server and points the SDK at the test's application. */
public final class NewsTestSupport {
    private NewsTestSupport() {
    }

    public static Context initSdk() {
        Context ctx = RuntimeEnvironment.getApplication();
        ONewsSdk.INSTANCE.initDefault(ctx);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ShadowConnectivityManager cm = Shadows.shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.clearAllNetworks();
        cm.addNetwork(ShadowNetwork.newInstance(1), wifi);
        cm.setActiveNetworkInfo(wifi);
        for (NetworkInfo info : ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        return ctx;
    }

    public static void publish(ONewsScenario scenario, String id, String title, String body) throws Exception {
        NewsEndpoints.publish(scenario.getStringValue(), "{\"contentid\":\"" + id + "\",\"title\":\"" + title
                + "\",\"body\":\"" + body + "\",\"ctype\":\"0x01\",\"display\":\"0x2\",\"action\":\"0x1\"}");
    }
}
