/*
 * Singleton store for the signed-in account, split across two preference files: a private file
 * holds name, token, id, cab type, language, currency, alarm and menu option, while the default
 * shared preferences hold a LOGGED_IN flag. setAccount and clear update both, and isLoggedIn
 * consults the flag only while the private file is not yet bound by setSharedPreferences.
 */
package com.synelia.incarapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class LoginPreferences {
	private static final String LOGGED_IN = "LOGGED_IN";
	private static final String PREFS = "com.synelia.incarapp.login";
	private static final String KEY_ID = "id";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_NAME = "name";
	public static final String KEY_CAB_TYPE = "cab_type";
	public static final String CURRENCY = "currency";
	public static final String LANGUAGE = "language";
	public static final String ALARM = "alarm";
	public static final String MENU_OPTION = "menu_option";
	@Inject
	private Context context;

	private SharedPreferences preferences;

	/**
	 * Once preferences is set, login is judged by whether a name is stored, not by the flag.
	 */
	public boolean isLoggedIn() {
		if (preferences == null) {
		    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			Log.d("LoginPreferences: isLoggedIn", "LittleFluffy: preferences is null");
			return pref.getBoolean(LOGGED_IN, false);
		} else {
			return preferences.contains(KEY_NAME);
		}
	}
	
	public void setAccount(String name, String token, String cabType, long id, String language, String currency, int alarm, String menuOption) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_TOKEN, token);
		editor.putLong(KEY_ID, id);
		editor.putString(KEY_CAB_TYPE, cabType);
		editor.putString(LANGUAGE, language);
		editor.putString(CURRENCY, currency);
		editor.putInt(ALARM, alarm);
		editor.putString(MENU_OPTION, menuOption);
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// The flag is committed before the account fields, so the two files are written in
		// separate commits.
		pref.edit().putBoolean(LOGGED_IN, true).commit();
		editor.commit();
	}

	public String getSsoToken() {
		return preferences.getString(KEY_TOKEN, null);
	}
	
	public String getCabType() {
		return preferences.getString(KEY_CAB_TYPE, null);
	}
	
	public String getLanguage() {
		return preferences.getString(LANGUAGE, null);
	}
	
	public String getCurrency() {
		return preferences.getString(CURRENCY, null);
	}
	
	public int getAlarm() {
		// Returns 0 when no alarm value was stored; this reads the private file, not the default
		// preferences that GCMIntentService reads.
		int alarmIndicator = preferences.getInt(ALARM, 0);
		
		return alarmIndicator;
	}
	
	public String getMenuOption() {
		return preferences.getString(MENU_OPTION, null);
	}
	
	public String getAvailability() {
		// setAccount does not write this key; an absent value gives null.
		return preferences.getString(Constants.AVAILABILITY, null);
	}
	
	
	
	public boolean isEnglish()
	{
		String language = getLanguage();
		// Exact, case-sensitive match on "English"; a missing language counts as not English.
		if(language!=null)
			return language.equals("English");
		else 
			return false;
	}

	/**
	 * Guice calls this during injection to bind the private preference file, which the getters,
	 * setAccount and clear all need.
	 */
	@Inject
	protected void setSharedPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void clear() {
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		pref.edit().putBoolean(LOGGED_IN, false).commit();
		
		preferences.edit().clear().commit();
	}
}
