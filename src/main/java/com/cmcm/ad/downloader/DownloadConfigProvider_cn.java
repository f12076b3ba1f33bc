/*
 * Gives callers in any process typed access to the DownloadPrefs store by packing each request
 * into ContentValues (a type code, a key and a value) and sending it through the ContentResolver.
 * insert answers reads by returning CONTENT_URI plus "/" plus the result as text, and the static
 * getters strip that prefix and parse the rest. update performs the typed put for each type code
 * it recognises. Every static helper catches Throwable, so a missing provider or a failed call
 * becomes the default value, or a silently dropped write.
 */
package com.cmcm.ad.downloader;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.AdStateChecker;

/**
 * Static helpers reach DownloadPrefs through this provider: reads go through insert and
 * writes go through update.
 */
public class DownloadConfigProvider_cn extends ContentProvider {
    /**
     * Type codes shared by the static helpers and the insert/update dispatch; both sides must use
     * the same number for a request to reach the intended DownloadPrefs call.
     */
    private static final int TYPE_BOOLEAN_DEFAULT = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_FLOAT = 5;
    private static final int TYPE_BOOLEAN = 6;
    private static final int TYPE_OBJECT = 7;

	public static final Uri CONTENT_URI = Uri.parse("content://com.download.op.trance.config" + AdStateChecker.getConfigSuffix());
    /**
     * The extra 1 covers the "/" that insert puts before the value, so
     * substring(URI_PREFIX_LENGTH) leaves just the value: for a base URI of 11 characters, the
     * prefix is 12 and "…/true" yields "true".
     */
    private static final int URI_PREFIX_LENGTH = CONTENT_URI.toString().length() + 1;
    /**
     * Names of the ContentValues entries; insert and update read these same keys back.
     */
    private static String KEY_TYPE = "type";
    private static String KEY_NAME = "key";
    private static String KEY_VALUE = "value";
    /**
     * Uses the application context from AdServiceLocator, so it works without a caller-supplied
     * Context and does not hold on to an Activity.
     */
    private static ContentResolver getContentResolver2() {
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext().getApplicationContext();
        return context.getContentResolver();
    }
	
	@Override
	public boolean onCreate() {
		// There is nothing to set up here; each insert or update fetches DownloadPrefs through
		// getInstance when it is called.
		return true;
	}

    /**
     * Ends up in update's TYPE_STRING branch; any failure is only printed, so the caller cannot
     * tell whether the value was stored.
     */
    public static void setString(String label, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_STRING);
        values.put(KEY_NAME, label);
        values.put(KEY_VALUE, value);

        try {
            getContentResolver2().update(CONTENT_URI, values, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key, String defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_STRING);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, defaultValue);
        Uri result;
        try {
            // The default travels with the request, so DownloadPrefs applies it on the provider
            // side; the local defaultValue is returned only when the call returns null or throws.
            result =  getContentResolver2().insert(CONTENT_URI, values);
            if (result == null) {
                return defaultValue;
            }
        } catch (Throwable e) {
            return defaultValue;
        }
        return String.valueOf(result.toString().substring(URI_PREFIX_LENGTH));
    }

    /**
     * Sends TYPE_BOOLEAN, which insert answers with DownloadPrefs.containsKey for the key rather
     * than with a stored boolean.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_BOOLEAN);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, defaultValue);
        Uri result;
        try {
            result =  getContentResolver2().insert(CONTENT_URI, values);
            if (result == null) {
                return defaultValue;
            }
        } catch (Throwable e) {
            return defaultValue;
        }
        // Boolean.valueOf gives true only for the text "true" in any case, so an empty or
        // unexpected suffix reads as false.
        return Boolean.valueOf(result.toString().substring(URI_PREFIX_LENGTH));
    }

    /**
     * Sends TYPE_OBJECT, which insert answers with the result of DownloadPrefs.removeKey for the
     * key, and then parses that text as a boolean.
     */
    public static boolean getFlag(String key, boolean defaultValue) {
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, TYPE_OBJECT);
        values.put(KEY_NAME, key);
        values.put(KEY_VALUE, defaultValue);
        Uri result;
        try {
            result =  getContentResolver2().insert(CONTENT_URI, values);
            if (result == null) {
                return defaultValue;
            }
        } catch (Throwable e) {
            return defaultValue;
        }
        return Boolean.valueOf(result.toString().substring(URI_PREFIX_LENGTH));
    }
	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Nullable
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	// Used as a read call: the looked-up value is appended to the returned URI.
	@Nullable
	@Override
	public Uri insert(Uri uri, ContentValues values) {
        // Starts empty, so an unrecognized type returns CONTENT_URI + "/" and the reader parses an
        // empty string, which gives false for booleans. A null string from the store makes insert
        // return null, so the reader returns its default.
        String value = "";
        // Unboxing fails with a NullPointerException if the request has no type entry; every
        // static helper here always sets one.
        int typeValue = values.getAsInteger(KEY_TYPE);
        if (typeValue == TYPE_BOOLEAN_DEFAULT) {
            value += DownloadPrefs.getInstance().getBoolean(values.getAsString(KEY_NAME), values.getAsBoolean(KEY_VALUE));
        } else if (typeValue == TYPE_STRING) {
            String stored = DownloadPrefs.getInstance().getString(values.getAsString(KEY_NAME), values.getAsString(KEY_VALUE));
            if (stored == null) {
                return null;
            }
            value += stored;
        } else if (typeValue == TYPE_INT) {
            value += DownloadPrefs.getInstance().getInt(values.getAsString(KEY_NAME), values.getAsInteger(KEY_VALUE));
        } else if (typeValue == TYPE_LONG) {
            value += DownloadPrefs.getInstance().getLong(values.getAsString(KEY_NAME), values.getAsLong(KEY_VALUE));
        } else if (typeValue == TYPE_FLOAT) {
            value += DownloadPrefs.getInstance().getFloat(values.getAsString(KEY_NAME), values.getAsFloat(KEY_VALUE));
        } else if (typeValue == TYPE_BOOLEAN) {
            value += DownloadPrefs.getInstance().containsKey(values.getAsString(KEY_NAME), values.getAsBoolean(KEY_VALUE));
        } else if (typeValue == TYPE_OBJECT) {
            value += DownloadPrefs.getInstance().removeKey(values.getAsString(KEY_NAME));
        }
        return Uri.parse(CONTENT_URI.toString() + "/" + value);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the five put types are handled; TYPE_BOOLEAN and TYPE_OBJECT requests change
        // nothing, yet the method still reports one row.
        int typeValue = values.getAsInteger(KEY_TYPE);
        if (typeValue == TYPE_BOOLEAN_DEFAULT) {
            DownloadPrefs.getInstance().putBoolean(values.getAsString(KEY_NAME), values.getAsBoolean(KEY_VALUE));
        } else if (typeValue == TYPE_STRING) {
            DownloadPrefs.getInstance().putString(values.getAsString(KEY_NAME), values.getAsString(KEY_VALUE));
        } else if (typeValue == TYPE_INT) {
            DownloadPrefs.getInstance().putInt(values.getAsString(KEY_NAME), values.getAsInteger(KEY_VALUE));
        } else if (typeValue == TYPE_LONG) {
            DownloadPrefs.getInstance().putLong(values.getAsString(KEY_NAME), values.getAsLong(KEY_VALUE));
        } else if (typeValue == TYPE_FLOAT) {
            DownloadPrefs.getInstance().putFloat(values.getAsString(KEY_NAME), values.getAsFloat(KEY_VALUE));
        }
		return 1;
	}
}
