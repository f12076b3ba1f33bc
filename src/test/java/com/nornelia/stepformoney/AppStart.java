package com.nornelia.stepformoney;

import android.app.Application;

import com.cmcm.stimulate.RewardsTestSupport;

import org.robolectric.RuntimeEnvironment;

import io.flutter.view.FlutterMain;

/** The parts of the app start these tests rest on. */
final class AppStart {

    private AppStart() {
    }

    static Application boot() {
        com.telbenex.TestStart.boot();
        Application app = RuntimeEnvironment.getApplication();
        FlutterMain.startInitialization(app);
        // the app start hands the ad layer its components (CMApplication: setComponents(AdFactory()))
        RewardsTestSupport.reset(com.cmcm.ad.AdSdkImpl.class, "instance");
        RewardsTestSupport.reset(com.cmcm.ad.data.AdDataManager.class, "instance");
        com.cmcm.ad.AdServiceLocator.getSdk().setComponents(new com.cmcm.stepformoney.business.ad.sdk.AdFactory());
        return app;
    }
}
