package com.belrofen.step.lib;

import android.app.Application;
import android.content.Intent;

/**
 * Step counting start-up: runs TodayStepService so steps are counted while the app is away.
 */
public class TodayStepManager {

    public static void init(Application application) {
        try {
            application.startService(new Intent(application, TodayStepService.class));
        } catch (IllegalStateException notAllowedInBackground) {
            // the bound service still counts while the app is open
        }
    }
}
