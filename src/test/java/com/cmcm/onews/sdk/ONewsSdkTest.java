package com.cmcm.onews.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsStorage;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ONewsSdkTest {

    /** An article handed to saveNews can be read back from its scenario's table. */
    @Test
    public void saveNewsStoresTheArticle() {
        NewsTestSupport.initSdk();
        ONewsScenario tech = ONewsScenario.create((byte) 1, (byte) 1, (byte) 2);

        assertTrue(ONewsSdk.INSTANCE.saveNews(tech, new ONews().contentid("s1").title("Saved")));

        assertEquals("Saved", NewsStorage.getInstance().getNewsByContentId(tech, "s1").get(0).title());
    }
}
