// Stand-in for the China Mobile one-key login SDK's page router: opens the auth page, or hands a result back.
package com.cmic.sso.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.cmic.sso.sdk.auth.AuthTaskManager;

public final class IdGenerator {
    public static void startAuthActivity(Context context, Bundle extras) {
        Intent intent = new Intent(context, LoginAuthActivity.class);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** No SMS-code page in this build: the redirect is reported to the host with its reason. */
    public static void jumpToSmsLogin(Context context, Bundle extras) {
        AuthTaskManager.getInstance(context).notifyResult(extras.getString("resultCode", ""),
                extras.getString("reasondynamicsms"), extras, null);
    }

    public static void returnResult(Context context, Bundle extras) {
        AuthTaskManager.getInstance(context).notifyResult(extras.getString("resultCode"), "", extras, null);
    }
}
