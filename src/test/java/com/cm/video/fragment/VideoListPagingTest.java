package com.cm.video.fragment;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.cm.gags.common.AppContext;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.pulltorefresh.LoadListener;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.NewsEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The short-video list: its first page comes from video/list, and load-more asks for the next one. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class VideoListPagingTest {

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static void startNews() {
        NewsTestSupport.initSdk();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        NewsUiManager.DEFAULT_INSTANCE.init(RuntimeEnvironment.getApplication()).loadCurrentPage();
    }

    private static Fragment showVideoTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = VideoListFragment.newInstance(ONewsScenario.create((byte) 1, (byte) 1, (byte) 29));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.setUserVisibleHint(true);
        return list;
    }

    @Test
    public void firstPageArrivesWhenTheTabIsShown() throws Exception {
        startNews();
        // the same first clip as firstPageThenLoadMore publishes, so either test may run first
        NewsEndpoints.publishVideo("0", "{\"vid\":\"list-1\",\"title\":\"Clip 1\",\"url\":\"http://mp.videohost.example/1.mp4\","
                + "\"image\":[\"http://img.videohost.example/1.jpg\"]}");

        Fragment list = showVideoTab();

        // no pull: the first load itself fills the list and leaves the loading child
        ListView inner = (ListView) ((NewsListView) list.getView().findViewById(R.id.news_list)).getRefreshableView();
        await(() -> inner.getAdapter().getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount() > 0);
        assertEquals(2, ((android.widget.ViewAnimator) list.getView().findViewById(R.id.news)).getDisplayedChild());
    }

    @Test
    public void firstPageThenLoadMore() throws Exception {
        startNews();
        for (int i = 1; i <= 12; i++) {
            NewsEndpoints.publishVideo("0", "{\"vid\":\"list-" + i + "\",\"title\":\"Clip " + i
                    + "\",\"url\":\"http://mp.videohost.example/" + i + ".mp4\",\"image\":[\"http://img.videohost.example/" + i + ".jpg\"]}");
        }

        Fragment list = showVideoTab();

        NewsListView view = list.getView().findViewById(R.id.news_list);
        ListView inner = (ListView) view.getRefreshableView();
        LoadListener pull = ReflectionHelpers.getField(view, "loadListener");
        // the user pulls the list down (ignored while the tab's first load still runs)
        await(() -> {
            if (inner.getAdapter().getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount() < 10) {
                pull.onPullDown();
            }
            return inner.getAdapter() != null && inner.getAdapter().getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount() >= 10;
        });
        assertEquals(10, inner.getAdapter().getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount());

        pull.onLoadMore();
        await(() -> inner.getAdapter().getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount() == 12);
    }
}
