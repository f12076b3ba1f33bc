/*
 * Opens a URL handed over in an intent extra from an invisible activity, then closes itself.
 * onCreate makes the window fully transparent, sets an empty transparent layout and reads the
 * extra stored under openUrlKey. It then either passes the URL to an ACTION_VIEW intent through
 * openUrl or finishes at once. openUrl finishes the activity whether or not the launch succeeds.
 */
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class InteractionMiddleActivity extends Activity {

    public static String openUrlKey = "middle_open_url";

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window alpha is set to 0 before any content is attached, so the activity never shows
        // anything while it forwards the URL.
        makeWindowTransparent();

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        setContentView(linearLayout);

        url = getIntent().getStringExtra(openUrlKey);

        // A missing extra (null) and an empty string both take the finish branch, so no view
        // intent is ever fired without a URL.
        if (!TextUtils.isEmpty(url)) {
            openUrl();
        } else {
            finish();
        }
    }

    private void makeWindowTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.alpha = 0;
        window.setAttributes(wlp);
    }

    public void openUrl() {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // The target is started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Launch failures, such as no app handling the URI, are only logged.
            e.printStackTrace();
        } finally {
            // The finally block finishes the activity on success and on failure alike, so the
            // transparent activity never stays on screen.
            finish();
        }
    }
}
