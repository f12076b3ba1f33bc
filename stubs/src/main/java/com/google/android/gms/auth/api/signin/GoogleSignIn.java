// Stand-in for Google Sign-In: the device has one account; asking for Fit permissions opens the consent
// screen (an activity for result) and the account then holds them.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.fitness.FitnessOptions;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount();
    private static final Set<Object> GRANTED = new HashSet<>();

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return ACCOUNT;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        synchronized (GRANTED) {
            return account != null && GRANTED.containsAll(options.getDataTypes());
        }
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        synchronized (GRANTED) {
            GRANTED.addAll(options.getDataTypes());
        }
        activity.startActivityForResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage("com.google.android.gms"), requestCode);
    }
}
