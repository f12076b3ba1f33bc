// Stand-in for the China Mobile one-key login SDK's login callback.
package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONObject;

public interface AuthCallback {
    void onResult(String resultCode, String desc, Bundle bundle, JSONObject response);
}
