package com.cmcm.onews.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.NewsRequest;
import com.cmcm.onews.storage.NewsStorage;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsLoadTaskTest {

    @Before
    public void setUp() {
        NewsTestSupport.initSdk();
    }

    /** A tab's refresh: news/fresh from the server, stored in the scenario's table, then read from the cache. */
    @Test
    public void freshNewsIsFetchedStoredAndServedFromCache() throws Exception {
        ONewsScenario sports = ONewsScenario.create((byte) 1, (byte) 1, (byte) 4);
        NewsTestSupport.publish(sports, "s1", "Match one", "b1");
        NewsTestSupport.publish(sports, "s2", "Match two", "b2");

        RemoteLoadResult remote = NewsLoadTask.loadRemote(new LoadRemoteItem(sports).initUpdate());
        assertEquals(2, remote.response.newsList().size());
        assertEquals("Match two", remote.response.newsList().get(0).title());

        CacheLoadResult cached = new NewsLoadTask().loadFromCache(new CacheRangeScenario(sports).setCount(10));
        List<ONews> list = cached.getNewsList();
        assertEquals(2, list.size());
        assertTrue(list.contains(new ONews().contentid("s1")));
    }

    /** Each scenario keeps its own table: a refresh of one tab leaves another's cache empty. */
    @Test
    public void scenariosHaveSeparateTables() throws Exception {
        ONewsScenario finance = ONewsScenario.create((byte) 1, (byte) 1, (byte) 12);
        ONewsScenario health = ONewsScenario.create((byte) 1, (byte) 1, (byte) 22);
        NewsTestSupport.publish(finance, "f1", "Rates", "b");

        NewsLoadTask.loadRemote(new LoadRemoteItem(finance).initUpdate());

        assertEquals(1, NewsStorage.getInstance().getNewsByContentId(finance, "f1").size());
        assertTrue(new NewsLoadTask().loadFromCache(new CacheRangeScenario(health).setCount(10)).getNewsList().isEmpty());
        assertEquals(finance, ONewsScenario.fromString(finance.getStringValue()));
    }

    /** news/detail gives the article body; an unknown id gives a failed header and no news. */
    @Test
    public void detailCarriesBody() throws Exception {
        ONewsScenario all = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);
        NewsTestSupport.publish(all, "d1", "Long read", "the whole text");

        ONewsResponse detail = NewsRequest.getInstance().requestDetail("d1", all);
        assertEquals("the whole text", detail.newsList().get(0).body());

        ONewsResponse missing = NewsRequest.getInstance().requestDetail("nope", all);
        assertTrue(!missing.header().success() && missing.newsList().isEmpty());
    }
}
