package com.us.ad.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.us.api.UsFileProvider;

import java.io.File;

/**
 * Opens the package installer for the "filepath" extra and finishes once the installer returns or
 * this activity resumes again.
 */
public class InstallApkActivity extends Activity {
    private final int installRequestCode = 1;
    private final int finishCode = 1;
    private boolean started = false;
    private boolean accEnabled = false;
    private String pkgName;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A second resume means the user came back from the installer. Finishing waits 50 ms so
        // onActivityResult can finish first and cancel this message.
        if (started) {
            Message message = Message.obtain();
            message.what = finishCode;
            finishHandler.sendMessageDelayed(message, 50);
        } else {
            started = true;

            Intent intent = getIntent();
            if (intent == null) {
                finish();
                return;
            }

            String filePath = intent.getStringExtra("filepath");
            pkgName = intent.getStringExtra("pkgName");

            if (TextUtils.isEmpty(filePath)) {
                finish();
                return;
            }

            accEnabled = intent.getBooleanExtra("isAccOn", false);

            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(filePath);
                File file = new File(filePath);

                if (!file.exists()) {
                    finish();
                    return;
                }

                if (Build.VERSION.SDK_INT >= 24) { // 判读版本是否在7.0以上
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = UsFileProvider.getUriForFile(
                            InstallApkActivity.this, DownloadManager2.getInstance().getAppTag() + ".usfileprovider", file);
                    i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    // A plain path has no scheme, so it becomes a file URI.
                    if (uri.getScheme() == null) {
                        uri = Uri.fromFile(file);
                    }
                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                }

                startActivityForResult(i, installRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the pending delayed finish so it does not run after this finish().
        finishHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private Handler finishHandler = new Handler() {
        @Override
        public final void handleMessage(final Message msg) {
            switch (msg.what) {
                case finishCode:
                    finish();
                    break;
            }
        }
    };
}
