/*
 * An activity excluded from recents that makes a permission request possible when no Activity is
 * at hand. start() launches it with the permissions and a request code, and onResume issues the
 * system request once. The result goes to PermissionsManager, and the activity then finishes
 * without animation. requestCode also marks a request as pending, and it is saved across
 * recreation so a restored activity does not request again.
 */
package com.nornelia.stepformoney.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public final class PermissionsActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String EXTRA_PERMISSIONS = "requested_permissions";
    /**
     * Marks that no request is in flight; codes from PermissionsManager start at 1.
     */
    private static final int NO_REQUEST_CODE = -1;
    public static final String EXTRA_REQUEST_CODE = "request_code";
    private int requestCode = NO_REQUEST_CODE;

    /**
     * Built from the application context with FLAG_ACTIVITY_NEW_TASK, so it can be started from
     * any Context, including ones that are not Activities.
     */
    public static void start(@NonNull Context context, int requestCode, @NonNull String... permissions) {
        Intent intent = new Intent(context.getApplicationContext(), PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = savedInstanceState != null
                ? savedInstanceState.getInt(EXTRA_REQUEST_CODE, NO_REQUEST_CODE)
                : NO_REQUEST_CODE;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_REQUEST_CODE, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Requests only while none is pending, so once requestCode is set, later resumes do
        // nothing until a result resets it. A missing request-code extra reads as 0.
        if (requestCode == NO_REQUEST_CODE && intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String[] permissions = bundle.getStringArray(PermissionsActivity.EXTRA_PERMISSIONS);
            requestCode = bundle.getInt(PermissionsActivity.EXTRA_REQUEST_CODE);
            PermissionUtils.requestPermissions(this, requestCode, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Clears the pending marker and forwards the result under the code the system returned. It
        // then finishes with no exit animation.
        this.requestCode = NO_REQUEST_CODE;
        PermissionsManager.getInstance(this).onPermissionsResult(requestCode, permissions, grantResults);
        finish();
        overridePendingTransition(0, 0);
    }

}
