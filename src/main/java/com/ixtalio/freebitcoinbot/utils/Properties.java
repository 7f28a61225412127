/*
 * Thin wrapper over the app's default SharedPreferences that stores strings and booleans by key.
 * Writes use commit, so each write finishes before the call returns.
 */
package com.ixtalio.freebitcoinbot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class Properties {

	private SharedPreferences sharedPreferences;

	public Properties(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String get(String key) {
		synchronized (this) {
			// A missing key reads as an empty string.
			return get(key,"");
		}
	}

	public String get(String key,String defaultValue) {
		return sharedPreferences.getString(key,defaultValue);
	}

	public void set(String key, String value) {
		synchronized (this) {
			// commit writes synchronously, so later reads see the value.
			sharedPreferences.edit().putString(key, value).commit();
		}
	}

	public boolean getBoolean(String key,boolean defaultValue) {
		return sharedPreferences.getBoolean(key,defaultValue);
	}

	public void setBoolean(String key, boolean value) {
		synchronized (this) {
			sharedPreferences.edit().putBoolean(key, value).commit();
		}
	}


}
