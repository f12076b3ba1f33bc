package com.cmcm.onews.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsStorage;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalServiceSdkTest {

    /** Opening an article asks the service to mark it read in its scenario's table. */
    @Test
    public void updateReadMarksTheStoredArticle() throws Exception {
        Context ctx = NewsTestSupport.initSdk();
        ONewsScenario tech = ONewsScenario.create((byte) 1, (byte) 1, (byte) 2);
        NewsTestSupport.publish(tech, "t1", "Chips", "b");
        NewsLoadTask.loadRemote(new LoadRemoteItem(tech).initUpdate());
        assertFalse(NewsStorage.getInstance().getNewsByContentId(tech, "t1").get(0).isRead());

        LocalServiceSdk.startUpdateRead(ctx, "t1", tech);
        Intent sent = Shadows.shadowOf(RuntimeEnvironmentHolder.app(ctx)).getNextStartedService();
        Robolectric.buildService(LocalServiceSdk.class, sent).create().get().onHandleIntent(sent);

        assertTrue(NewsStorage.getInstance().getNewsByContentId(tech, "t1").get(0).isRead());
    }

    private static final class RuntimeEnvironmentHolder {
        static android.app.Application app(Context ctx) {
            return (android.app.Application) ctx;
        }
    }
}
