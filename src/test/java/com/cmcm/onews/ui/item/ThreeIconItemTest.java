package com.cmcm.onews.ui.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ThreeIconItemTest {

    /** A row bound to another article without loading images drops the pictures it showed before. */
    @Test
    public void recycledRowWithoutImagesShowsPlaceholders() {
        Context ctx = NewsTestSupport.initSdk();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        ONewsScenario tab = ONewsScenario.create((byte) 1, (byte) 1, (byte) 2);
        View row = new ThreeIconItem(ctx, new ONews().contentid("a").title("A"), tab).createView(inflater, null, true);
        ImageView left = row.findViewById(R.id.item_three_left);
        left.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        new ThreeIconItem(ctx, new ONews().contentid("b").title("B"), tab).createView(inflater, row, false);

        assertEquals(R.drawable.onews_sdk_item_small_default, shadowOf(left.getDrawable()).getCreatedFromResId());
    }
}
