// Stand-in for the China Mobile one-key login SDK's login executor: a plain sign-in service that answers each
// login on the main thread with success (103000) and a token.
package com.cmic.sso.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthManager {
    private static AuthManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    public void login(String authType, Bundle extras, AuthCallback callback) {
        answer(extras, callback);
    }

    public void login(Bundle extras, AuthCallback callback) {
        answer(extras, callback);
    }

    public void loginBySms(Bundle extras, String authType, AuthCallback callback) {
        answer(extras, callback);
    }

    public void switchAccount(Activity activity) {
    }

    private void answer(Bundle extras, final AuthCallback callback) {
        final Bundle bundle = extras == null ? new Bundle() : extras;
        final JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "103000");
            response.put("token", UUID.randomUUID().toString());
        } catch (JSONException ignored) {
        }
        bundle.putString("token", response.optString("token"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult("103000", "success", bundle, response);
            }
        });
    }
}
