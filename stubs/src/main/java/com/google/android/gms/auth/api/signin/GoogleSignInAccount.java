// Stand-in for Google Sign-In: the device's Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
