/*
 * Opens a web page in a wrapper web-view activity and titles it from the intent. launch() packs
 * the URL, title and a from_page value of 4 into that intent, and onCreate() reads the title back
 * after the base class has set itself up.
 */
package com.cmcm.stepformoney.business.fortune;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;

public class FortuneActivity extends WrapperWebviewActivity {
    private static final String TAG = FortuneActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(getIntent().getStringExtra("title"));
    }

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, FortuneActivity.class);
        // NEW_TASK lets a non-activity context start this activity; CLEAR_TOP closes any
        // activities above an existing instance in the task instead of stacking a new one above
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("finance_navigate_url", url);
        intent.putExtra("title", title);
        intent.putExtra("from_page", 4);
        context.startActivity(intent);
    }

}
