package com.alterel.security.accessibilitysuper.modle.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;

import java.io.Serializable;

/**
 * The settings screen a step opens: an action, or a package/activity pair, with optional data.
 * In data, "package:" followed by nothing is completed with this app's package name.
 */
public class IntentSpec implements Serializable {
    private String action;
    private String packageName;
    private String activity;
    private String data;

    public IntentSpec(String action, String packageName, String activity, String data) {
        this.action = action;
        this.packageName = packageName;
        this.activity = activity;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivity() {
        return activity;
    }

    public Intent buildIntent() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activity)) {
            intent.setComponent(new ComponentName(packageName, activity));
        }
        if (!TextUtils.isEmpty(data)) {
            String uri = data;
            Context context = AppContextHolder.getInstance().getAppContext();
            if ("package:".equals(data) && context != null) {
                uri = data + context.getPackageName();
            }
            intent.setData(Uri.parse(uri));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
