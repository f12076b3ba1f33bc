// Stand-in for the China Mobile one-key login SDK's task manager: hands a login result to the host's listener.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class AuthTaskManager {
    public interface ResultListener {
        void onResult(String resultCode, String desc, Bundle bundle, JSONObject response);
    }

    private static AuthTaskManager instance;
    public ResultListener listener;

    public static synchronized AuthTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthTaskManager();
        }
        return instance;
    }

    public void handleResult(String resultCode, String desc, Bundle bundle, JSONObject response) {
        notifyResult(resultCode, desc, bundle, response);
    }

    public void notifyResult(String resultCode, String desc, Bundle bundle, JSONObject response) {
        if (listener != null) {
            listener.onResult(resultCode, desc, bundle, response);
        }
    }
}
