/*
 * Opens an activity that stays until the user unlocks the device, then closes itself. launch
 * starts it, and onCreate registers a receiver for ACTION_USER_PRESENT. Whichever comes first, the
 * unlock broadcast or onDestroy, unregisters the receiver and clears the field, so it is not
 * unregistered twice.
 */
package com.us.utils.internal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class PicksTransparentActivity extends Activity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, PicksTransparentActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private UserPresentReceiver userPresentReceiver = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The null check keeps one registration per activity instance.
        if (userPresentReceiver == null) {
            userPresentReceiver = new UserPresentReceiver();
            IntentFilter userPresentFilter = new IntentFilter();
            userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(userPresentReceiver, userPresentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
        super.onDestroy();
    }

    final class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // Exceptions from unregistering or finishing are ignored here.
                try {
                    if (userPresentReceiver != null) {
                        context.unregisterReceiver(userPresentReceiver);
                        userPresentReceiver = null;
                    }
                    PicksTransparentActivity.this.finish();
                } catch (Exception e) {
                }

            }
        }
    }
}
