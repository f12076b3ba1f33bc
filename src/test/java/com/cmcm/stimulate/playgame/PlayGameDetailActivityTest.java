package com.cmcm.stimulate.playgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.RewardsTestSupport;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.keyboard.utils.DimenUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Play games for coins: the game's detail page follows the download of its APK. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PlayGameDetailActivityTest {

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    /** DownloadGameService's "running" broadcast: the button says how far the download is and its mask covers the rest. */
    @Test
    public void theDownloadBroadcastShowsTheProgressOnTheButton() {
        RewardsTestSupport.newDeviceUser(0);
        RewardsTestSupport.initAdSdk();
        Application app = RuntimeEnvironment.getApplication();
        PlayGameDetailActivity page = Robolectric.buildActivity(PlayGameDetailActivity.class,
                new Intent(app, PlayGameDetailActivity.class)).setup().visible().get();
        // the game the page shows, as the game server's detail answer names it
        ReflectionHelpers.setField(page, "mDetailPkgName", "com.example.fruitlink");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(DownloadGameService.ACTION_DOWNLOAD_RUNNING)
                .putExtra(DownloadGameService.PACKAGE_NAME, "com.example.fruitlink")
                .putExtra(DownloadGameService.DOWNLOAD_PROGRESS, 40));
        shadowOf(Looper.getMainLooper()).idle();
        View mask = page.findViewById(R.id.activity_play_game_detail_btn_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals((int) ((DimenUtils.getDisplayWidth() - DimenUtils.dipToPx(13.33f) * 2) * 0.6), mask.getLayoutParams().width);
        assertEquals("正在下载...40%", ((TextView) page.findViewById(R.id.activity_play_game_detail_btn)).getText().toString());
    }
}
