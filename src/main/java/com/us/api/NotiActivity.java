/*
 * A titleless activity that passes its launching intent to AdIntentHelper with the application
 * context, then finishes at once without showing content.
 */
package com.us.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.us.ads.AdIntentHelper;

public class NotiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AdIntentHelper.handleIntent(getApplicationContext(), getIntent());
        finish();
    }
}
