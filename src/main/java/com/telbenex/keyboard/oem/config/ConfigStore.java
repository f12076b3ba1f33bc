/*
 * Gives one shared, typed access point to a SharedPreferences file, split by process role. In the
 * service process, init opens the file and every get or put works on it directly, and puts are
 * saved through EditorCommitter. In any other process, each call is forwarded to ConfigProvider,
 * whose insert and update then run this same class in the service process. init must run in the
 * service process before any access there, because prefs stays null until it does.
 */
package com.telbenex.keyboard.oem.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.keyboard.oem.runtime.ProcessRole;

public class ConfigStore {

	/**
	 * Created eagerly; prefs stays null until init runs in the service process.
	 */
	private static ConfigStore INSTANCE = new ConfigStore();

	private SharedPreferences prefs;
	private String prefsName;
	
	private ConfigStore() {
	}

	public static ConfigStore getInstance() {
		return INSTANCE;
	}
	
    public void init(Context context) {
    	if (ProcessRole.isServiceProcess()) {
    		// The file name is the package name plus "_preferences": for package a.b the file is
    		// a.b_preferences.
    		prefsName = context.getPackageName() + "_preferences";
    		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    	}
    }
    
    public boolean contains(String key) {
    	boolean ret = false;
    	if (ProcessRole.isServiceProcess()) {
    		ret = getPrefs().contains(key);
    	} else {
    		// createEntry asks the provider for a TYPE_CONTAINS lookup, which runs
    		// getPrefs().contains in the service process.
    		ret = ConfigProvider.createEntry(key);
    	}
    	return ret;
    }
    
	public long getLong(String key, long defaultValue) {
    	if (ProcessRole.isServiceProcess()) {
    		return getPrefs().getLong(key, defaultValue);
    		
    	} else {
    		return ConfigProvider.getLong(key, defaultValue);
    	}
	}
	
	public boolean getBoolean(String key, boolean defaultValue) {
    	if (ProcessRole.isServiceProcess()) {
    		return getPrefs().getBoolean(key, defaultValue);
    		
    	} else {
    		return ConfigProvider.getBoolean(key, defaultValue);
    	}
	}
	
	public int getInt(String key, int defaultValue) {
    	if (ProcessRole.isServiceProcess()) {
    		return getPrefs().getInt(key, defaultValue);
    		
    	} else {
    		return ConfigProvider.getInt(key, defaultValue);
    	}
	}
	
	public float getFloat(String key, float defaultValue) {
    	if (ProcessRole.isServiceProcess()) {
    		return getPrefs().getFloat(key, defaultValue);
    		
    	} else {
    		return ConfigProvider.getFloat(key, defaultValue);
    	}
	}

	public String getString(String key, String defaultValue) {
    	if (ProcessRole.isServiceProcess()) {
    		return getPrefs().getString(key, defaultValue);
    		
    	} else {
    		return ConfigProvider.getString(key, defaultValue);
    	}
	}
    
	public void putBoolean(String key, boolean value) {
    	if (ProcessRole.isServiceProcess()) {
    		SharedPreferences.Editor editor = getPrefs().edit();
    		editor.putBoolean(key, value);
    		EditorCommitter.apply(editor);
    		
    	} else {
    		ConfigProvider.putBoolean(key, value);
    	}
	}
	
	public void putBooleanNow(String key, boolean value) {
    	if (ProcessRole.isServiceProcess()) {
    		SharedPreferences.Editor editor = getPrefs().edit();
    		editor.putBoolean(key, value);
    		// commit saves synchronously in the service process; in other processes this goes
    		// through ConfigProvider.putBoolean exactly as putBoolean does, and the provider's
    		// update then calls putBoolean, which uses apply.
    		EditorCommitter.commit(editor);
    		
    	} else {
    		ConfigProvider.putBoolean(key, value);
    	}
	}
	
	public void putLong(String key, long value) {
    	if (ProcessRole.isServiceProcess()) {
    		SharedPreferences.Editor editor = getPrefs().edit();
    		editor.putLong(key, value);
    		EditorCommitter.apply(editor);
    		
    	} else {
    		ConfigProvider.putLong(key, value);
    	}
	}
	
	public void putLongs(String[] keys, long[] values) {
		// Null arrays or arrays of different lengths write nothing.
		if (keys == null || values == null || keys.length != values.length) {
			return;
		}
		
    	if (ProcessRole.isServiceProcess()) {
    		SharedPreferences.Editor editor = getPrefs().edit();
    		for (int i = 0; i < keys.length; i++) {
    			// Negative values are skipped: keys {a, b} with values {5, -1} store only a = 5.
    			if (values[i] >= 0) {
    				editor.putLong(keys[i], values[i]);	
    			}
    		}
    		// The whole batch is saved with one apply; the other branch makes a separate provider
    		// call for each key.
    		EditorCommitter.apply(editor);
    		
    	} else {
    		for (int i = 0; i < keys.length; i++) {
    			if (values[i] >= 0) {
        			ConfigProvider.putLong(keys[i], values[i]);
    			}
    		}
    	}
	}
	
	public void putInt(String key, int value) {
    	if (ProcessRole.isServiceProcess()) {
    		SharedPreferences.Editor editor = getPrefs().edit();
    		editor.putInt(key, value);
    		EditorCommitter.apply(editor);
    		
    	} else {
    		ConfigProvider.putInt(key, value);
    	}
	} 
	
	public void putFloat(String key, float value) {
    	if (ProcessRole.isServiceProcess()) {
    		SharedPreferences.Editor editor = getPrefs().edit();
    		editor.putFloat(key, value);
    		EditorCommitter.apply(editor);
    		
    	} else {
    		ConfigProvider.putFloat(key, value);
    	}
	}

	public void putString(String key, String value) {
    	if (ProcessRole.isServiceProcess()) {
    		SharedPreferences.Editor editor = getPrefs().edit();
    		editor.putString(key, value);
    		EditorCommitter.apply(editor);
    	} else {
    		ConfigProvider.putString(key, value);
    	}
	}
	
	private SharedPreferences getPrefs() {
    	// Null unless init ran in this process as the service process.
    	return prefs;
	}
}
