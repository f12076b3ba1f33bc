package com.alterel.security.accessibilitysuper.dangerouspermissions;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alterel.security.accessibilitysuper.dangerouspermissions.callback.PermissionResultCallback;
import com.alterel.security.accessibilitysuper.dangerouspermissions.common.ListenerHolder;
import com.alterel.security.accessibilitysuper.guide.GuideController;

/**
 * Transparent screen that asks for the runtime permissions PermissionLauncher hands it (extra
 * "permission") and reports to the ListenerHolder callback: progress 1 when all are granted, 0
 * when any is denied. It finishes once the answer is in.
 */
public class DangerousPermissionOpenActivity extends Activity implements PermissionResultCallback {

    public static final String EXTRA_PERMISSION = "permission";

    private PermissionRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSION);
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        request = PermissionRequest.withCallback(this, this);
        String denied = PermissionRequest.findFirstDenied(this, permissions);
        if (denied == null) {
            onAllGranted();
        } else {
            request.requestAllNow(permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (request != null) {
            request.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void report(int progress) {
        GuideController.ProgressCallback callback = ListenerHolder.getListener();
        if (callback != null) {
            callback.onProgress(progress);
        }
        finish();
    }

    @Override
    public void onAllGranted() {
        report(1);
    }

    @Override
    public void onPermissionGranted(@NonNull String permission) {
    }

    @Override
    public void onPermissionsGranted(@NonNull String[] permissions) {
        report(1);
    }

    @Override
    public void onPermissionDenied(@NonNull String permission) {
    }

    @Override
    public void onPermissionsDenied(@NonNull String[] permissions) {
        report(0);
    }

    @Override
    public void onPermissionRationale(@NonNull String permission) {
        report(0);
    }

    @Override
    public void onPermissionsRationale(@NonNull String[] permissions) {
        report(0);
    }
}
