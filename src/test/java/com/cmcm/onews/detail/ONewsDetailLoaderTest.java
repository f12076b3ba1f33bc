package com.cmcm.onews.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONewsScenario;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ONewsDetailLoaderTest {

    /** The article page's loader: news/detail gives the body of the opened article. */
    @Test
    public void opensArticleBodyFromServer() throws Exception {
        NewsTestSupport.initSdk();
        ONewsScenario all = ONewsScenario.create((byte) 1, (byte) 1, (byte) 0);
        NewsTestSupport.publish(all, "a7", "Seven", "body of seven");
        ScoreBoardScenario request = new ScoreBoardScenario(all);
        request.getContentIds().add("a7");
        final List<RemoteLoadResult> results = new ArrayList<>();

        new ONewsDetailLoader() {
            @Override
            protected void onItemLoaded(RemoteLoadResult result) {
                results.add(result);
            }
        }.doInBackground(new Object[]{request});

        assertFalse(results.get(0).isFailed());
        assertEquals("body of seven", results.get(0).response.newsList().get(0).body());
    }
}
