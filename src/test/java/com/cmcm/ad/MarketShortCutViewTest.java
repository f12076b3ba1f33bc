package com.cmcm.ad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.ad.market.widget.MarketShortCutView;
import com.cmcm.ad.market.widget.MyScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The market's shortcut strip inflates its layout under the ids com.cmcm.ad.R names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketShortCutViewTest {

    @Test
    public void inflatesTheScrollingStrip() {
        Application app = RuntimeEnvironment.getApplication();
        MarketShortCutView view = new MarketShortCutView(app);
        assertTrue(view.findViewById(R.id.scroll) instanceof MyScrollView);
        assertNotNull(view.findViewById(R.id.container));
    }
}
