/*
 * Routes key-value config access through a ContentProvider, so callers reach DownloadTraceStore
 * through the content resolver. The static helpers pack a type code, a key and a default into
 * ContentValues. Writes go through update. Reads go through insert, whose returned Uri carries the
 * answer as text after the provider's own Uri and a slash. The provider dispatches on the type
 * code to the store's getters or putters and builds that Uri. The helpers strip the prefix and
 * parse the rest, falling back to the default when the resolver throws or returns null.
 */
package com.us.ad.downloader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.us.ad.config.ServerConfig;
import com.us.api.AdSdkManager;

public class DownloadConfigProvider_cn extends ContentProvider {
    /**
     * The authority ends with the region suffix, so it must match the authority the provider is
     * registered under.
     */
    public static final Uri contentUri = Uri.parse("content://com.download.op.trance.config"
            + ServerConfig.getRegionSuffix());

    /**
     * The Uri's length plus one for the slash that insert adds, so a substring from here yields
     * only the value.
     */
    private static final int uriPrefixLength = contentUri.toString().length() + 1;

    private static String typeColumn = "type";
    private static String keyColumn = "key";
    private static String valueColumn = "value";

    /**
     * Nothing to set up: the store is fetched through getInstance on every call.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Type 4 writes a string. Exceptions are printed and swallowed, so a failed write goes
     * unreported to the caller.
     */
    public static void setConfigString(String key, String val) {
        ContentValues values = new ContentValues();
        values.put(typeColumn, 4);
        values.put(keyColumn, key);
        values.put(valueColumn, val);
        try {
            AdSdkManager.getContext2().getContentResolver().update(contentUri, values, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: if the store holds abc, insert returns contentUri plus /abc and this returns abc. A
     * null from insert, which the provider gives when the store's string is null, returns the
     * default.
     */
    public static String getConfigString(String key, String val) {
        ContentValues values = new ContentValues();
        values.put(typeColumn, 4);
        values.put(keyColumn, key);
        values.put(valueColumn, val);
        Uri result = null;
        try {
            result = AdSdkManager.getContext2().getContentResolver().insert(contentUri, values);
            if (result == null) {
                return val;
            }
        } catch (Throwable e) {
            return val;
        }
        return String.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * Type 6 passes the key and default to the store's contains. Boolean.valueOf gives true only
     * for the text true, ignoring case.
     */
    public static boolean getConfigBoolean(String key, boolean val) {
        ContentValues values = new ContentValues();
        values.put(typeColumn, 6);
        values.put(keyColumn, key);
        values.put(valueColumn, val);
        Uri result = null;
        try {
            result = AdSdkManager.getContext2().getContentResolver().insert(contentUri, values);
            if (result == null) {
                return val;
            }
        } catch (Throwable e) {
            return val;
        }
        return Boolean.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * Type 7 asks the store to remove the key and reports its boolean result. Any failure reads as
     * false.
     */
    public static boolean getConfigFlag(String key) {
        ContentValues values = new ContentValues();
        values.put(typeColumn, 7);
        values.put(keyColumn, key);
        values.put(valueColumn, false);
        Uri result = null;
        try {
            result = AdSdkManager.getContext2().getContentResolver().insert(contentUri, values);
            if (result == null) {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        return Boolean.valueOf(result.toString().substring(uriPrefixLength));
    }

    /**
     * Queries are not served; every read goes through insert.
     */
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

    /**
     * Used as a read channel, not to store rows. The type selects a store getter, and its result
     * is appended to obj as text. An unknown type leaves obj empty, so the caller's substring is
     * empty.
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String obj = "";
        // The helpers always set the type. A missing type would fail on unboxing.
        int type = values.getAsInteger(typeColumn);
        if (type == 1) {
            obj += DownloadTraceStore.getInstance().getBoolean(values.getAsString(keyColumn),
                    values.getAsBoolean(valueColumn));
        } else if (type == 4) {
            String str = DownloadTraceStore.getInstance().getString(values.getAsString(keyColumn),
                    values.getAsString(valueColumn));
            // Only the string branch can return null, which tells the caller to use its own
            // default.
            if (str == null) {
                return null;
            }
            obj += str;
        } else if (type == 2) {
            obj += DownloadTraceStore.getInstance().getInt(values.getAsString(keyColumn),
                    values.getAsInteger(valueColumn));
        } else if (type == 3) {
            obj += DownloadTraceStore.getInstance().getLong(values.getAsString(keyColumn),
                    values.getAsLong(valueColumn));
        } else if (type == 5) {
            obj += DownloadTraceStore.getInstance().getFloat(values.getAsString(keyColumn),
                    values.getAsFloat(valueColumn));
        } else if (type == 6) {
            obj += DownloadTraceStore.getInstance().contains(values.getAsString(keyColumn),
                    values.getAsBoolean(valueColumn));
        } else if (type == 7) {
            obj += DownloadTraceStore.getInstance().remove(values.getAsString(keyColumn));
        }

        return Uri.parse(contentUri.toString() + "/" + obj);
    }

    /**
     * Write side for types 1 to 5. Other types do nothing, and the method reports 1 either way.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int type = values.getAsInteger(typeColumn);
        if (type == 1) {
            DownloadTraceStore.getInstance().putBoolean(values.getAsString(keyColumn),
                    values.getAsBoolean(valueColumn));
        } else if (type == 4) {
            DownloadTraceStore.getInstance().putString(values.getAsString(keyColumn),
                    values.getAsString(valueColumn));
        } else if (type == 2) {
            DownloadTraceStore.getInstance().putInt(values.getAsString(keyColumn),
                    values.getAsInteger(valueColumn));
        } else if (type == 3) {
            DownloadTraceStore.getInstance().putLong(values.getAsString(keyColumn),
                    values.getAsLong(valueColumn));
        } else if (type == 5) {
            DownloadTraceStore.getInstance().putFloat(values.getAsString(keyColumn),
                    values.getAsFloat(valueColumn));
        }
        return 1;
    }
}
