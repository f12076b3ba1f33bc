package com.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadService;
import com.nornelia.stepformoney.AppTestRunner;
import com.us.ad.download.state.DownloadProgress;
import com.us.ad.downloader.AdDownloadHelper;
import com.us.ad.downloader.ui.DownloadItemView;
import com.us.ad.install.InstallApkActivity;
import com.us.imp.click.ClickHandler;
import com.us.imp.internal.loader.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = ShadowSslSocketFactory.class)
public class PicksDownloadTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clickOnADownloadAdDownloadsTheApkAndTheListRowFollowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field f = DownloadManager2.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Field db = com.us.imp.internal.loader.AdDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        com.us.api.AdSdkManager.initSdk(app, "1234", "", true, false);
        DownloadManager2.getInstance().init(app, app.getPackageName());
        String url = "http://download.example/files/click" + System.nanoTime() + ".apk";
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // a minimal APK (manifest only, package com.example.clickgame): the download checks it parses
            out.write(java.nio.file.Files.readAllBytes(new java.io.File(
                    PicksDownloadTest.class.getResource("clickgame.apk").toURI()).toPath()));
        }
        assertTrue(c.getResponseCode() < 300);

        AdInfo ad = new AdInfo();
        ad.setTitle("Game");
        ad.setAdType(8);
        ad.setPkg("com.example.clickgame");
        ad.setPkgUrl(url);
        ClickHandler.handleClick(app, "901", ad, null);
        // the download prompt (when the network counts as fast) is accepted
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        AdDownloadHelper helper = AdDownloadHelper.getInstance();
        DownloadProgress queued = helper.getAdInfo(url);
        assertTrue(queued.getState().getState() != 0);
        assertEquals("com.example.clickgame", queued.getState().getFileKey());
        DownloadItemView row = new DownloadItemView(app);
        row.bind(queued, 0, false);

        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        waitFor(() -> helper.getAdInfo(url).getState().getState() == 3);
        assertEquals(3, helper.getAdInfo(url).getState().getState());
        // the row heard the finished download, the list lists it, the once-listener installs it
        waitFor(() -> ((ProgressBar) row.findViewById(com.us.api.R.id.downprogressBar)).getSecondaryProgress() == 100);
        assertEquals(100, ((ProgressBar) row.findViewById(com.us.api.R.id.downprogressBar)).getSecondaryProgress());
        boolean listed = false;
        for (DownloadProgress p : helper.getApkAdInfos()) {
            listed |= url.equals(p.getState().getUrl()) && p.getState().getState() == 3;
        }
        assertTrue(listed);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && install[0].getComponent() != null
                && InstallApkActivity.class.getName().equals(install[0].getComponent().getClassName()));
        assertNotNull(install[0]);
        assertEquals("com.example.clickgame", install[0].getStringExtra("pkgName"));
        assertEquals(helper.getAdInfo(url).getState().getPath(), install[0].getStringExtra("filepath"));

        // the download list screen lists it; deleting its row removes the row and the download
        com.us.ad.downloader.ui.AppDownloadManagerActivity screen = Robolectric.buildActivity(
                com.us.ad.downloader.ui.AppDownloadManagerActivity.class).setup().get();
        android.widget.ListView list = screen.findViewById(com.us.api.R.id.downloading_listview);
        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        android.widget.ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getCount());
        DownloadItemView item = (DownloadItemView) adapter.getView(0, null, list);
        assertEquals("Game", ((android.widget.TextView) item.findViewById(com.us.api.R.id.appname)).getText().toString());
        item.findViewById(com.us.api.R.id.del_layout).performClick();
        assertEquals(0, adapter.getCount());
        assertEquals(0, helper.getAdInfo(url).getState().getState());
    }

    /** The download list's sections: a row belongs to the last section starting at or before it (unused starts are 0). */
    @Test
    public void aListRowBelongsToTheSectionItFallsIn() {
        com.us.ad.downloader.ui.SectionPositionIndexer sections =
                new com.us.ad.downloader.ui.SectionPositionIndexer(new String[]{"下载中", "已下载"}, new int[]{0, 2, 0});
        assertEquals(0, sections.getSectionForPosition(1));
        assertEquals(1, sections.getSectionForPosition(2));
    }
}
