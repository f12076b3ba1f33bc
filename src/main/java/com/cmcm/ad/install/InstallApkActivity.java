/*
 * Shows the system package installer for an APK path taken from the launching intent, then closes
 * itself and reports how the user answered. The first onResume starts the install, and any later
 * onResume schedules a finish 50 ms ahead through finishHandler. onActivityResult cancels that
 * pending finish, reports results that are not RESULT_OK, and finishes at once. The install intent
 * carries a FileProvider content URI on Android N and above and a file URI below it.
 */
package com.cmcm.ad.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cmcm.ad.report2.AppDownloadMainProcessReport;
import com.cmcm.download.DownloadManager2;

import java.io.File;

public class InstallApkActivity extends Activity {

    /**
     * Passed to startActivityForResult; onActivityResult compares against the literal 1, which
     * equals this value.
     */
    private final int requestCode = 1;
    private final int resultOkCode = 1;
    private static final int ANDROID_N_API = Build.VERSION_CODES.N;
    /**
     * Makes sure the installer is started only once per activity instance; every later resume
     * takes the delayed-finish branch instead.
     */
    private boolean launched = false;
    private boolean accessibilityOn = false;
    private String pkgName;
    /**
     * The handler is built while the activity is being constructed, so it posts to that thread's
     * looper; message what 1 closes the activity.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState,
                         PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!launched){
            launched = true;
            startInstall();
        } else {
            // If the activity comes back to the foreground without a result, it closes itself
            // after 50 ms; onActivityResult removes any such pending message.
            Message msg = Message.obtain();
            msg.what = 1;
            finishHandler.sendMessageDelayed(msg, 50);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 1, result 0 is reported as 11, any code other than 0 or RESULT_OK as 12,
        // and RESULT_OK reports nothing.
        if(requestCode == 1) {
            if(resultCode == 0) {
                reportResult(pkgName, 11);
            } else if(resultCode != RESULT_OK) {
                reportResult(pkgName,12);

            }
        }
        // Drops a pending delayed finish so it cannot fire after this explicit finish.
        finishHandler.removeCallbacksAndMessages(null);
        finish();
    }

    private void startInstall() {
        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }

        // These extra keys match the ones written by InstallApkHelper.installByActivity.
        String path = intent.getStringExtra("filepath");
        pkgName = intent.getStringExtra("pkgName");

        if(TextUtils.isEmpty(path)){
            finish();
            return;
        }
        accessibilityOn = intent.getBooleanExtra(
                "isAccOn", false);
        try {
            Intent intentInstall = new Intent(Intent.ACTION_VIEW);
            // installFileUri is only used on the pre-N branch.
            Uri installFileUri = Uri.parse(path);
            File file = new File(path);
            // A missing file closes the activity quietly, and no result is reported.
            if(!file.exists()) {
                finish();
                return;
            }

            if((android.os.Build.VERSION.SDK_INT >= ANDROID_N_API)){
                intentInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, DownloadManager2.getInstance().getAppTag()+".fileprovider", file);
                intentInstall.setDataAndType(contentUri,
                        "application/vnd.android.package-archive");
            }else {

                // A bare path such as /sdcard/a.apk parses with a null scheme and is turned into a
                // file URI; a string that already has a scheme is kept as it is.
                if(installFileUri.getScheme() == null) {
                    installFileUri = Uri.fromFile(file);
                }

                intentInstall.setDataAndType(installFileUri,
                        "application/vnd.android.package-archive");
            }
            startActivityForResult(intentInstall, this.requestCode);
        } catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The mode value is 2 when accessibility was on at launch and 1 otherwise, the same as
     * getInstallMode's non-silent values; code is 11 or 12 as set in onActivityResult.
     */
    private void reportResult(String pkg, int code) {
        new AppDownloadMainProcessReport().syncReport(pkg, null, null, null, 0, 0,
                accessibilityOn ? 2 : 1, code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
