// Stand-in for Pangle's TTDelegateActivity (the SDK's permission-request screen): asks for the
// permissions in its "permissions" extra (type 2) and closes once the answer is in.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class TTDelegateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent() == null ? null : getIntent().getStringArrayExtra("permissions");
        if (permissions == null) {
            permissions = new String[] {"android.permission.READ_PHONE_STATE"};
        }
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
    }
}
