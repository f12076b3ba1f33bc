package com.cmcm.onews.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news provider's per-scenario tables: how pages are ordered in them, and what a database upgrade keeps. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ONewsProviderTest {

    private static void insert(ContentResolver cr, Uri uri, String... ids) {
        ContentValues[] rows = new ContentValues[ids.length];
        for (int i = 0; i < ids.length; i++) {
            rows[i] = new ONews().contentid(ids[i]).title("t " + ids[i]).toContentValues();
        }
        cr.bulkInsert(uri, rows);
    }

    private static List<String> ids(ONewsScenario s) {
        List<String> out = new ArrayList<>();
        for (ONews n : NewsDataManager.getInstance().getNewsAfterSeq(s, Integer.MIN_VALUE, -1)) {
            out.add(n.contentid());
        }
        return out;
    }

    /** A refresh (news/before) goes ahead of the stored list, a further page (news/after) behind it. */
    @Test
    public void refreshGoesAheadAndMorePagesBehind() {
        ContentResolver cr = NewsTestSupport.initSdk().getContentResolver();
        ONewsScenario s = ONewsScenario.create((byte) 1, (byte) 1, (byte) 5);
        insert(cr, s.URI_NEWS_SCENARIO_BEFORE(), "b1");
        insert(cr, s.URI_NEWS_SCENARIO_AFTER(), "a1", "a2");
        insert(cr, s.URI_NEWS_SCENARIO_BEFORE(), "n1", "n2");

        assertEquals(Arrays.asList("n1", "n2", "b1", "a1", "a2"), ids(s));
    }

    /** An upgrade drops the cached news; the tables are built again, empty. */
    @Test
    public void upgradeDropsTheCache() {
        Context ctx = NewsTestSupport.initSdk();
        ONewsScenario s = ONewsScenario.create((byte) 1, (byte) 1, (byte) 5);
        insert(ctx.getContentResolver(), s.URI_NEWS_SCENARIO_BEFORE(), "old");
        NewsDbHelper helper = NewsDbHelper.getInstance(ctx);

        helper.onUpgrade(helper.getWritableDatabase(), 29, 30);

        assertTrue(ids(s).isEmpty());
    }
}
