/*
 * Shows one news video in a NewsVideoDetailView built in code rather than from a layout. Callers
 * launch it through start, which stores the news, scenario and an origin code as intent extras.
 * onCreate reads the news and scenario back and binds them to the view. Pausing, stopping,
 * destroying and leaving by back all pause the view's playback, while back during full screen only
 * leaves full screen.
 */
package com.cm.gags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.cm.gags.view.NewsVideoDetailView;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;

public class NewsVideoDetailActivity extends Activity {

    private long resumeTime = 0;

    private NewsVideoDetailView detailView;

    private ONews news;
    private ONewsScenario scenario;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        detailView = new NewsVideoDetailView(this);
        setContentView(detailView.getRootView());

        // The extras must be read before binding, because bindNews needs both news and scenario to
        // be set.
        readIntent();
        bindNews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        readNews(intent);
        readScenario(intent);
    }

    private void bindNews() {
        // If either extra was missing or failed to read, the view is left unbound.
        if (detailView != null && news != null && scenario != null)
            detailView.bindNews(news, scenario);
    }


    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a back pressed outside full screen closes the
        // activity.
        if (detailView != null && detailView.isFullScreen()) {
            detailView.exitFullScreen();
        } else {
            super.onBackPressed();
            stopPlayback();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();

        stopPlayback();

        SystemClock.elapsedRealtime();
    }


    @Override
    protected void onStop() {
        super.onStop();
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

    private void stopPlayback() {
        if (detailView != null) {
            detailView.onPause();
        }
    }


    private void readNews(Intent intent) {
        if (intent != null) {
            try {
                // A value of the wrong type under this key throws ClassCastException, which is
                // caught and leaves news null.
                news = (ONews) intent.getSerializableExtra(":news");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void readScenario(Intent intent) {
        if (intent != null) {
            try {
                scenario = intent.getParcelableExtra(":scenario");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void start(Context context, ONews news, ONewsScenario scenario, int fromType) {
        // Any null argument makes this a silent no-op, so nothing opens.
        if (context == null || news == null || scenario == null) {
            return;
        }

        Intent intent = new Intent(context, NewsVideoDetailActivity.class);
        intent.putExtra(":news", news);
        intent.putExtra(":scenario", scenario);
        intent.putExtra(":from", fromType);

        context.startActivity(intent);
    }


}
