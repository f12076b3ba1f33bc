/*
 * Hosts a permission request when PermissionManager has no caller activity. start packs the
 * permissions and request code into the launch intent, and onResume issues the request once. The
 * system's answer goes to PermissionManager.dispatchResult, after which the activity finishes with
 * no transition animation.
 */
package com.cm.coinmaster.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public final class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * -1 means no request has been issued yet. It guards onResume, and it is saved across
     * recreation so a rebuilt activity does not ask a second time.
     */
    private int requestCode = -1;

    public static void start(@NonNull Context context, int requestCode, @NonNull String... permissions) {
        Intent starter = new Intent(context.getApplicationContext(), PermissionsActivity.class);
        starter.putExtra("requested_permissions", permissions);
        starter.putExtra("request_code", requestCode);
        starter.addFlags(276824064);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch starts at -1, so onResume reads the intent. A restored instance keeps its
        // saved code and skips the request.
        this.requestCode = savedInstanceState != null ? savedInstanceState.getInt("request_code", -1) : -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("request_code", this.requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.requestCode == -1) {
            Bundle param = getIntent().getExtras();
            String[] permissions = param.getStringArray("requested_permissions");
            this.requestCode = param.getInt("request_code");
            PermissionUtils.requestPermissions(this, this.requestCode, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reset before dispatching. The result reaches the singleton under the request code the
        // system returns, which matches the entry stored by request.
        this.requestCode = -1;
        PermissionManager.getInstance(this).dispatchResult(requestCode, permissions, grantResults);
        finish();
        overridePendingTransition(0, 0);
    }
}
