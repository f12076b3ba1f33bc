/*
 * Shares typed settings between processes by routing reads and writes through a ContentProvider
 * whose URIs carry three path segments: key, type name and default value. PreferenceClient builds
 * such a URI and queries the resolver. The provider answers from a PreferenceStore with one row
 * and one column. Writes pack a ContentValues and send it to insert on a fixed URI, where each
 * entry is stored by its runtime type or removed when null. The static fields are set by init,
 * which clients and the provider both run lazily, so one store, matcher and base URI serve the
 * whole process.
 */
package com.us.imp.internal.loader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class MultiProcessPreferences extends ContentProvider {
	/**
	 * Created only by init; provider methods dereference it, so onCreate must have run init first.
	 */
	private static PreferenceStore configStore;
	private static UriMatcher uriMatcher;
	public static String authority;
	/**
	 * Stays null until init runs; every client method checks it to trigger init on first use.
	 */
	public static Uri baseUri = null;

	/**
	 * Builds a new client on each call; the client keeps the given context and does nothing when
	 * it is null.
	 */
	public static PreferenceClient getInstance(final Context context) {
		return new PreferenceClient(context);

	}

	public static final class PreferenceClient {
		private Context context;

		private PreferenceClient(Context context) {
			this.context = context;
		}

		/**
		 * The default travels as "1" or "0" and the provider answers 1 or 0, so any positive int
		 * means true. The default is returned when the context is null, the cursor is null or it
		 * has no row.
		 */
		public final boolean getBoolean(String key, boolean defaultValue) {
			boolean result = defaultValue;
			if (context != null) {
				if (baseUri == null) {
					init(context);
				}
				Uri uri = baseUri.buildUpon()
						.appendPath(key)
						.appendPath("boolean")
						.appendPath(TextUtils.isEmpty(defaultValue ? "1" : "0") ? "value_default"
								: (defaultValue ? "1" : "0"))
						.build();
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						result = cursor.getInt(0) > 0;
					}
					cursor.close();
				}
			}
			return result;
		}

		/**
		 * The default is sent as decimal text, for example -5 becomes "-5", which the provider
		 * parses back with Integer.valueOf.
		 */
		public final int getInt(String key, int defaultValue) {
			int result = defaultValue;
			if (context != null) {
				if (baseUri == null) {
					init(context);
				}
				Uri uri = baseUri.buildUpon()
						.appendPath(key).appendPath("integer")
						.appendPath(TextUtils.isEmpty(String.valueOf(defaultValue)) ? "value_default"
								: String.valueOf(defaultValue))
						.build();
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						result = cursor.getInt(0);
					}
					cursor.close();
				}
			}

			return result;
		}

		public final long getLong(String key, long defaultValue) {
			long result = defaultValue;
			if (context != null) {
				if (baseUri == null) {
					init(context);
				}
				Uri uri = baseUri.buildUpon()
						.appendPath(key).appendPath("long")
						.appendPath(TextUtils.isEmpty(String.valueOf(defaultValue)) ? "value_default"
								: String.valueOf(defaultValue))
						.build();
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						result = cursor.getLong(0);
					}
					cursor.close();
				}
			}
			return result;
		}

		/**
		 * A null or empty default is sent as the placeholder "value_default". When the provider
		 * echoes that placeholder back, the caller's default is kept, even if it is null.
		 */
		public final String getString(String key, String defaultValue) {
			String result = defaultValue;
			if (context != null) {
				if (baseUri == null) {
					init(context);
				}
				Uri uri = baseUri.buildUpon()
						.appendPath(key).appendPath("string")
						.appendPath(TextUtils.isEmpty(defaultValue) ? "value_default"
								: defaultValue)
						.build();
				Cursor cursor = context.getContentResolver().query(uri, null,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						String temp = cursor.getString(0);
						if (!"value_default".equals(temp)) {
							result = temp;
						}
					}
					cursor.close();
				}
			}
			return result;
		}

		/**
		 * Each put sends one entry; the boxed type stored in the ContentValues decides which store
		 * method insert uses.
		 */
		public final void putBoolean(String key, boolean value) {
			if (context != null) {
				ContentValues cv = new ContentValues();
				cv.put(key, value);
				insertValues(cv);
			}
		}

		public final void putInt(String key, int value) {
			if (context != null) {
				ContentValues cv = new ContentValues();
				cv.put(key, value);
				insertValues(cv);
			}
		}

		public final void putLong(String key, long value) {
			if (context != null) {
				ContentValues cv = new ContentValues();
				cv.put(key, value);
				insertValues(cv);
			}
		}

		/**
		 * A null value reaches insert as a null entry, which removes the key instead of storing
		 * it.
		 */
		public final void putString(String key, String value) {
			if (context != null) {
				ContentValues cv = new ContentValues();
				cv.put(key, value);
				insertValues(cv);
			}
		}

		/**
		 * The path segments are fixed text only so the URI matches the three-segment pattern; the
		 * key and value travel in the ContentValues. Any failure is swallowed, so a lost write is
		 * silent.
		 */
		private void insertValues(ContentValues cv) {
			try {
				if (context != null) {
					if (baseUri == null) {
						init(context);
					}
					Uri uri = baseUri.buildUpon()
							.appendPath("key").appendPath("type")
							.appendPath("value_default").build();
					context.getContentResolver().insert(uri, cv);
				}
			} catch (Throwable e) {

			}

		}
	}

	/**
	 * Returns true even when init throws, leaving the static fields unset.
	 */
	@Override
	public boolean onCreate() {
		try {
			if (uriMatcher == null) {
				init(getContext().getApplicationContext());
			}
		} catch (Exception e) {

		}
		return true;
	}

	/**
	 * Each call replaces the store, authority, matcher and base URI with new objects.
	 */
	private static void init(Context context) {
		if (context != null) {
			configStore = new PreferenceStore(context, "market_config");
			authority = context.getPackageName() + ".us.PREFERENCE_AUTHORITY";
			int code = 0x8888;
			uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			// Matches any URI under the authority with exactly three path segments.
			uriMatcher.addURI(authority, "*/*/*", code);
			baseUri = Uri.parse("content://" + authority);
		}

	}

	/**
	 * Values of other types, such as Double or byte arrays, are skipped without error. The method
	 * always returns null.
	 */
	@Override
	public Uri insert(@NonNull Uri uri, ContentValues cv) {
		try {
			int code = uriMatcher.match(uri);
			switch (code) {
				case 0x8888 :
					Set<Map.Entry<String, Object>> valueSet = cv.valueSet();
					for (Map.Entry<String, Object> entry : valueSet) {
						Object v = entry.getValue();
						String key = entry.getKey();
						if (v == null) {
							configStore.remove(key);
						} else if (v instanceof String) {
							configStore.putString(key, (String) v);
						} else if (v instanceof Boolean) {
							configStore.putBoolean(key, (Boolean) v);
						} else if (v instanceof Long) {
							configStore.putLong(key, (Long) v);
						} else if (v instanceof Integer) {
							configStore.putInt(key, (Integer) v);
						} else if (v instanceof Float) {
							configStore.putFloat(key, (Float) v);
						}
					}
					break;
			}
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Builds a one-row cursor whose single column is named after the key. Returns null when the
	 * URI does not match or an exception occurs before the cursor exists.
	 */
	@Override
	public Cursor query(@NonNull Uri uri, String[] strings, String s,
						String[] strings1, String s1) {
		Cursor mCursor = null;
		try {
			int code = uriMatcher.match(uri);
			switch (code) {
				case 0x8888 :
					// The matcher guarantees three segments, so these three indexes exist.
					String key = uri.getPathSegments().get(0);
					String type = uri.getPathSegments().get(1);
					String defauleValue = uri.getPathSegments().get(2);
					mCursor = new MatrixCursor(new String[] { key });
					MatrixCursor.RowBuilder builder = ((MatrixCursor) mCursor).newRow();
					// Defaults are parsed into numbers only when the key exists. For a missing
					// key, the default goes back unchanged as text.
					if (configStore.contains(key)) {
						Object value = defauleValue;
						if ("string".equals(type)) {
							value = configStore.getString(key, defauleValue);
						} else if ("boolean".equals(type)) {
							boolean df = defauleValue == "1";
							// The boolean is turned into 1 or 0 so the client's getInt(0) > 0
							// check reads it.
							value = configStore.getBoolean(key, df) ? 1 : 0;
						} else if ("long".equals(type)) {
							value = configStore
									.getLong(key, Long.valueOf(defauleValue));
						} else if ("integer".equals(type)) {
							value = configStore.getInt(key,
									Integer.valueOf(defauleValue));
						} else if ("float".equals(type)) {
							value = configStore.getFloat(key,
									Float.valueOf(defauleValue));
						}
						builder.add(value);

					} else {

						// Special key: returns a dump of all stored entries
						if ("tian_wang_gai_di_hu_bao_ta_zhen_he_yao"
								.equalsIgnoreCase(key)) {
							// Each entry appends a line, for example a=1 gives "\nkey = a; value =
							// 1"; null values show as empty text.
							Map<String, ?> all = configStore.getAll();
							if (all != null && !all.isEmpty()) {
								String s2 = "";
								Set<String> keySet = all.keySet();
								for (String aKeySet : keySet) {
									String v = all.get(aKeySet) == null
											? ""
											: all.get(aKeySet).toString();
									s2 = s2 + "\nkey = " + aKeySet + "; value = " + v;
								}
								defauleValue = s2;
							}
						}
						builder.add(defauleValue);
					}
			}
		} catch (Exception e) {

		}
		return mCursor;
	}

	/**
	 * The match result is unused and nothing changes; 0 is always returned.
	 */
	@Override
	public int update(@NonNull Uri uri, ContentValues cv, String s,
					  String[] strings) {
		try {
			int code = uriMatcher.match(uri);
			switch (code) {

			}
		} catch (Exception e) {

		}
		return 0;
	}

	@Override
	public int delete(@NonNull Uri uri, String s, String[] strings) {
		try {
			int code = uriMatcher.match(uri);
			switch (code) {

			}
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Builds an item MIME type from the authority set by init.
	 */
	@Override
	public String getType(@NonNull Uri uri) {
		return "vnd.android.cursor.item/vnd." + authority + ".item";
	}
}
