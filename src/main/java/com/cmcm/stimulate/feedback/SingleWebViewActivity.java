/*
 * Shows a single web page with its own back button and title. A static starter takes the
 * application context, does nothing when none is available, and passes the url, title and source
 * as extras in a new task. onCreate loads the url with zoom and JavaScript enabled and keeps link
 * navigation inside the WebView. initActionBar then hides the system action bar and uses the
 * layout's back button and title instead.
 */
package com.cmcm.stimulate.feedback;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

public class SingleWebViewActivity extends Activity {
    WebView webView = null;

    /**
     * Opens url with the title in a new task; source tells where it was opened from.
     */
    public static void startSingleWebViewActivity(String url, String title, String source) {
        // The activity is started from the application context rather than from an activity, which
        // is why FLAG_ACTIVITY_NEW_TASK is added below.
        android.content.Context context = com.telbenex.keyboard.commonutils.AppContext.getInstance() == null ? null
                : com.telbenex.keyboard.commonutils.AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingleWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("agrement_title", title);
        intent.putExtra("source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreemnet_about_layout);

        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
        webView = (WebView)findViewById(R.id.wv);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A missing or empty url falls back to a fixed default page.
        if(url == null || url.equals("")) {
            url = "http://baidu.com";
        }
        
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        
        webView.loadUrl(url);
        // initActionBar hides the action bar just configured, so navigation relies on the layout's
        // back button.
        initActionBar();
    }

    private void initActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
        // back button
        final View view = findViewById(R.id.action_bar_back_btn);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // title
        final Intent intent = getIntent();
        if (intent != null) {
            final String title = intent.getStringExtra("agrement_title");
            // An empty or missing title leaves the layout's default title text in place.
            if (!TextUtils.isEmpty(title)) {
                final TextView titleView = (TextView) findViewById(R.id.action_bar_title);
                titleView.setText(title);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button only finishes the activity; it does not step back through the page
        // history.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
