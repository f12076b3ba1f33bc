/*
 * Starts this TTDelegateActivity subclass in a new task with the extra "type" set to 2. It keeps
 * one static callback that runs once when a permission result arrives. The callback is cleared
 * before the superclass handles the result, and each launch replaces any callback still pending.
 */
package com.cmcm.cmgame.ad.tt;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.activity.TTDelegateActivity;

public class FakeTTDelegateActivity extends TTDelegateActivity {
    public interface PermissionCallback{
        void onResult();
    }
    private static PermissionCallback callback;

    public static void launch(Context context, PermissionCallback callback){
        FakeTTDelegateActivity.callback = callback;
        Intent intent = new Intent(context, FakeTTDelegateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 2);
        // With a null context nothing starts, but the callback is still stored.
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(callback != null){
            callback.onResult();
            callback = null;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
