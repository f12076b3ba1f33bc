/*
 * Carries typed preference reads and writes between processes through a ContentProvider. The
 * static helpers pack a type code, key and value (or default) into ContentValues and call
 * ensureClient before touching the resolver. Reads go through insert: on the provider side it asks
 * ConfigStore for the value and returns CONTENT_URI plus "/" plus the value as text, which the
 * caller cuts off and parses. Writes go through update, which passes the value to the matching
 * ConfigStore put. query, delete and getType do nothing useful.
 */
package com.telbenex.keyboard.oem.config;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.telbenex.keyboard.oem.OemConfig;
import com.telbenex.keyboard.oem.runtime.ProcessRole;

public class ConfigProvider extends ContentProvider {
	/**
	 * Type codes choose the branch in insert and update; update has no branch for TYPE_CONTAINS,
	 * so it writes nothing for that code.
	 */
	private static final int TYPE_BOOLEAN = 1;
	private static final int TYPE_INT = 2;
	private static final int TYPE_LONG = 3;
	private static final int TYPE_STRING = 4;
	private static final int TYPE_FLOAT = 5;
	private static final int TYPE_CONTAINS = 6;
	
	public static final Uri CONTENT_URI = Uri.parse("content://com.nornelia.stepformoney.config");
	/**
	 * Length of CONTENT_URI plus one for the slash that insert puts before the value, so the
	 * substring at this index is the value text; for a stored int 42, insert returns CONTENT_URI +
	 * "/42" and the substring is "42".
	 */
	private static final int uriPrefixLength = CONTENT_URI.toString().length() + 1;
	
	private static String COLUMN_TYPE = "type";
	private static String COLUMN_KEY = "key";
	private static String COLUMN_VALUE = "value";

	/**
	 * Guarded by LOCK and set by ensureClient on its first call, so the API-level check and any
	 * client acquisition run once per process.
	 */
	private static boolean initialized = false;
	private static Object LOCK = new Object();
	private static ContentProviderClient client = null;
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}
	
    // Reads a value in the service process and hands it back appended to the URI path.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	// The ConfigStore calls below read SharedPreferences only when ProcessRole reports the
    	// service process; in any other process they would route back into this provider.
    	ProcessRole.checkServiceProcess();
    	
       	// Concatenation turns the result into text such as true, 42 or 1.5; an unknown type code
       	// leaves s empty, so the URI ends in a bare slash.
       	String s = "";
    	// Unboxing the Integer needs the type column to be present, and every static helper here
    	// sets it.
    	int valueType = values.getAsInteger(COLUMN_TYPE);
    	if (valueType == TYPE_BOOLEAN) {
    		s += ConfigStore.getInstance().getBoolean(values.getAsString(COLUMN_KEY), values.getAsBoolean(COLUMN_VALUE));
       	} else if (valueType == TYPE_STRING) {
    		s += ConfigStore.getInstance().getString(values.getAsString(COLUMN_KEY), values.getAsString(COLUMN_VALUE));
       	} else if (valueType == TYPE_INT) {
    		s += ConfigStore.getInstance().getInt(values.getAsString(COLUMN_KEY), values.getAsInteger(COLUMN_VALUE));
       	} else if (valueType == TYPE_LONG) {
    		s += ConfigStore.getInstance().getLong(values.getAsString(COLUMN_KEY), values.getAsLong(COLUMN_VALUE));
    	} else if (valueType == TYPE_FLOAT) {
    		s += ConfigStore.getInstance().getFloat(values.getAsString(COLUMN_KEY), values.getAsFloat(COLUMN_VALUE));
    	} else if (valueType == TYPE_CONTAINS) {
    		s += ConfigStore.getInstance().contains(values.getAsString(COLUMN_KEY));
    	}

    	return Uri.parse(CONTENT_URI.toString() + "/" + s);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
    	
    	// Deletes nothing and reports zero rows.
    	return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	ProcessRole.checkServiceProcess();

    	int valueType = values.getAsInteger(COLUMN_TYPE);
    	if (valueType == TYPE_BOOLEAN) {
    		ConfigStore.getInstance().putBoolean(values.getAsString(COLUMN_KEY), values.getAsBoolean(COLUMN_VALUE));
       	} else if (valueType == TYPE_STRING) {
       		ConfigStore.getInstance().putString(values.getAsString(COLUMN_KEY), values.getAsString(COLUMN_VALUE));
       	} else if (valueType == TYPE_INT) {
       		ConfigStore.getInstance().putInt(values.getAsString(COLUMN_KEY), values.getAsInteger(COLUMN_VALUE));
       	} else if (valueType == TYPE_LONG) {
       		ConfigStore.getInstance().putLong(values.getAsString(COLUMN_KEY), values.getAsLong(COLUMN_VALUE));
    	} else if (valueType == TYPE_FLOAT) {
    		ConfigStore.getInstance().putFloat(values.getAsString(COLUMN_KEY), values.getAsFloat(COLUMN_VALUE));
    	}    	
    	
        // Reports one row whatever the type; TYPE_CONTAINS or an unknown code writes nothing.
        return 1;
    }
    
    private static ContentResolver getResolver() {
    	// Every static helper reaches the resolver through the context of OemConfig's default
    	// provider.
    	return OemConfig.getDefaultProvider().getContext().getContentResolver();
    }
    
    // On some API levels the provider client is acquired once and held.
    @SuppressLint("NewApi")
    private static void ensureClient() {
    	synchronized(LOCK) {
        	if (!initialized) {
        		initialized = true;
        		// A client is acquired only on API 9–10 and 16–18 and kept in the static field; on
        		// other levels client stays null, but initialized is still set, so the check isn't
        		// repeated.
        		if ((Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) 
        				|| (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT <= 10)) {
        			client = getResolver().acquireContentProviderClient(CONTENT_URI);     			
        		}
        	}
    	}
    }

   	/**
   	 * Asks the provider whether key is stored. It is false when it is not, and when insert throws
   	 * IllegalArgumentException or IllegalStateException.
   	 */
   	public static boolean createEntry(String key) {
   		ensureClient();

   		boolean b = false;
   		ContentValues values = new ContentValues();
   		values.put(COLUMN_TYPE, TYPE_CONTAINS);
   		values.put(COLUMN_KEY, key);
   		// insert's contains branch reads only the key, so this value is never used.
   		values.put(COLUMN_VALUE, 0);
   		
    	try {
    		Uri uri = getResolver().insert(CONTENT_URI, values);
    		if (uri != null) {
    			// Boolean.valueOf yields true only for the text "true" in any case; every other
    			// suffix gives false.
    			b = Boolean.valueOf(uri.toString().substring(uriPrefixLength));
    		}
    	} catch (IllegalArgumentException e) {
    	} catch (IllegalStateException e) {    		
    	}
    	return b;
   	}

    public static void putBoolean(String key, boolean value) {
   		ContentValues values = new ContentValues();
   		values.put(COLUMN_TYPE, TYPE_BOOLEAN);
   		values.put(COLUMN_KEY, key);
   		values.put(COLUMN_VALUE, value);	

   		ensureClient();
		// Any exception is swallowed, so a write that can't reach the provider is dropped without
		// notice.
		try {
	    	getResolver().update(CONTENT_URI, values, null, null);
		} catch (Exception e) {
		}
    }

    public static void putLong(String key, long value) {
   		ContentValues values = new ContentValues();
   		values.put(COLUMN_TYPE, TYPE_LONG);
   		values.put(COLUMN_KEY, key);
   		values.put(COLUMN_VALUE, value);	

   		ensureClient();
		try {
	    	getResolver().update(CONTENT_URI, values, null, null);
		} catch (Exception e) {
		}
    }

    public static void putInt(String key, int value) {
   		ContentValues values = new ContentValues();
   		values.put(COLUMN_TYPE, TYPE_INT);
   		values.put(COLUMN_KEY, key);
   		values.put(COLUMN_VALUE, value);	

   		ensureClient();
		try {
	    	getResolver().update(CONTENT_URI, values, null, null);
		} catch (Exception e) {
		}
    }

    public static void putFloat(String key, float value) {
   		ContentValues values = new ContentValues();
   		values.put(COLUMN_TYPE, TYPE_FLOAT);
   		values.put(COLUMN_KEY, key);
   		values.put(COLUMN_VALUE, value);	

   		ensureClient();
		try {
	    	getResolver().update(CONTENT_URI, values, null, null);
		} catch (Exception e) {
		}
    }

    public static void putString(String key, String value) {
   		ContentValues values = new ContentValues();
   		values.put(COLUMN_TYPE, TYPE_STRING);
   		values.put(COLUMN_KEY, key);
   		values.put(COLUMN_VALUE, value);	

   		ensureClient();
		try {
	    	getResolver().update(CONTENT_URI, values, null, null);
		} catch (Exception e) {
		}
    }

    public static long getLong(String key, long defaultValue) {
    	ensureClient();
  		ContentValues values = new ContentValues();
  		values.put(COLUMN_TYPE, TYPE_LONG);
  		values.put(COLUMN_KEY, key);
  		values.put(COLUMN_VALUE, defaultValue);
  		
    	Uri uri = null;
		try {
	    	// insert is used for reads because its returned URI can carry the value back to this
	    	// process.
	    	uri = getResolver().insert(CONTENT_URI, values);
			if (uri == null) return defaultValue;
			
		} catch (Exception e) {		
			return defaultValue;
		}
		
		String s = uri.toString();
		if (TextUtils.isEmpty(s)) return defaultValue;
		// A URI no longer than the prefix carries no value, such as the bare slash that insert
		// returns for an unknown type.
		if (s.length() <= uriPrefixLength) {
			return defaultValue;
		}
		
		String sub = uri.toString().substring(uriPrefixLength);
		// The parse is outside the try, so a suffix that isn't a number throws
		// NumberFormatException to the caller.
		long ret = Long.valueOf(sub);
		
		return ret;
    }
    
    public static boolean getBoolean(String key, boolean defaultValue) {
    	ensureClient();
  		ContentValues values = new ContentValues();
  		values.put(COLUMN_TYPE, TYPE_BOOLEAN);
  		values.put(COLUMN_KEY, key);
  		values.put(COLUMN_VALUE, defaultValue);
  		
    	Uri uri = null;
		try {
	    	uri = getResolver().insert(CONTENT_URI, values);
			if (uri == null) return defaultValue;
			
		} catch (Exception e) {		
			return defaultValue;
		}
		
		String sub = uri.toString().substring(uriPrefixLength);
		// Any suffix other than "true" (any case) becomes false.
		boolean ret = Boolean.valueOf(sub);
		
		return ret;
    }
    
    public static int getInt(String key, int defaultValue) {
    	ensureClient();
  		ContentValues values = new ContentValues();
  		values.put(COLUMN_TYPE, TYPE_INT);
  		values.put(COLUMN_KEY, key);
  		values.put(COLUMN_VALUE, defaultValue);
  		
    	Uri uri = null;
		try {
	    	uri = getResolver().insert(CONTENT_URI, values);
			if (uri == null) return defaultValue;
			
		} catch (Exception e) {		
			return defaultValue;
		}
		
		String sub = uri.toString().substring(uriPrefixLength);
		// Outside the try, so a suffix that isn't a number throws NumberFormatException to the
		// caller.
		int ret = Integer.valueOf(sub);
		
		return ret;
    }

    public static float getFloat(String key, float defaultValue) {
    	ensureClient();
  		ContentValues values = new ContentValues();
  		values.put(COLUMN_TYPE, TYPE_FLOAT);
  		values.put(COLUMN_KEY, key);
  		values.put(COLUMN_VALUE, defaultValue);
  		
    	Uri uri = null;
		try {
	    	uri = getResolver().insert(CONTENT_URI, values);
			if (uri == null) return defaultValue;
			
		} catch (Exception e) {		
			return defaultValue;
		}
		
		String sub = uri.toString().substring(uriPrefixLength);
		// Parses text such as "1.5"; a suffix that isn't a number throws NumberFormatException to
		// the caller.
		float ret = Float.valueOf(sub);
		
		return ret;
    }

    public static String getString(String key, String defaultValue) {
    	ensureClient();
  		ContentValues values = new ContentValues();
  		values.put(COLUMN_TYPE, TYPE_STRING);
  		values.put(COLUMN_KEY, key);
  		values.put(COLUMN_VALUE, defaultValue);
  		
    	Uri uri = null;
		try {
	    	uri = getResolver().insert(CONTENT_URI, values);
			if (uri == null) return defaultValue;
			
		} catch (Exception e) {		
			return defaultValue;
		}
		
		// The suffix is returned as text, taken from the string form of the returned URI.
		String ret = String.valueOf(uri.toString().substring(uriPrefixLength));
		
		return ret;
    } 
}
