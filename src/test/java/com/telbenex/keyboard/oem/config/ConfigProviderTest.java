package com.telbenex.keyboard.oem.config;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.telbenex.TestStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class ConfigProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = TestStart.boot().getContentResolver();
    }

    private static ContentValues values(int type, String key, Object value) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("key", key);
        if (value instanceof Long) {
            v.put("value", (Long) value);
        } else if (value instanceof String) {
            v.put("value", (String) value);
        } else if (value instanceof Boolean) {
            v.put("value", (Boolean) value);
        }
        return v;
    }

    @Test
    public void writesByUpdateAndReadsByInsertThroughTheResolver() {
        assertEquals(1, resolver.update(ConfigProvider.CONTENT_URI, values(3, "steps", 1500L), null, null));

        Uri answer = resolver.insert(ConfigProvider.CONTENT_URI, values(3, "steps", 0L));

        assertEquals("content://com.nornelia.stepformoney.config/1500", answer.toString());
        assertEquals(1500L, ConfigStore.getInstance().getLong("steps", 0L));
    }

    @Test
    public void typeCodesCarryEachTypeBothWays() {
        ConfigProvider.putBoolean("b", true);
        ConfigProvider.putInt("i", 42);
        ConfigProvider.putFloat("f", 2.5f);
        ConfigProvider.putString("s", "a/b");

        assertTrue(ConfigProvider.getBoolean("b", false));
        assertEquals(42, ConfigProvider.getInt("i", 0));
        assertEquals(2.5f, ConfigProvider.getFloat("f", 0f), 0f);
        assertEquals("a/b", ConfigProvider.getString("s", ""));
    }

    @Test
    public void unknownTypeCodeAnswersEmptyAndWritesNothing() {
        assertEquals(1, resolver.update(ConfigProvider.CONTENT_URI, values(9, "x", "v"), null, null));

        assertEquals("content://com.nornelia.stepformoney.config/",
                resolver.insert(ConfigProvider.CONTENT_URI, values(9, "x", "d")).toString());
        assertFalse(ConfigStore.getInstance().contains("x"));
    }

    @Test
    public void createEntryAnswersWhetherTheKeyIsStored() {
        ConfigProvider.putLong("stored", 1L);

        assertTrue(ConfigProvider.createEntry("stored"));
        assertFalse(ConfigProvider.createEntry("absent"));
    }

    @Test
    public void missingKeysGiveTheDefault() {
        assertEquals(7, ConfigProvider.getInt("none", 7));
        assertEquals(9L, ConfigProvider.getLong("none", 9L));
        assertEquals("null", ConfigProvider.getString("none", null));
    }
}
