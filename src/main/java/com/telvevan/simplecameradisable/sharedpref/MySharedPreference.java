/*
 * Wraps the default SharedPreferences with typed getters and setters. Each getInstance call builds
 * a new wrapper, but all of them read and write the same preferences. Every write uses apply, so a
 * later read in the same process sees the value at once while the disk write finishes in the
 * background.
 */
package com.telvevan.simplecameradisable.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * The app's settings in its default SharedPreferences, one key a value.
 */
public class MySharedPreference {

	private static final String OPEN_WHITELIST_APP = "open_whitelist_app";
	private static final String OPEN_WHITELIST_APP_COUNT = "open_whitelist_app_count";
	private static final String ADS_STATE = "ads_state";
	private static final String LAST_SELECTED_OPTION = "last_selected_option";
	private static final String FREE_PRO_COUNTER = "free_pro_counter";
	private static final String DONT_SHOW_ALERT_POPUP_AGAIN = "dont_show_alert_popup_again";
	private static final String PAYMENT_VERIFIED = "payment_verified";
	private static final String USER_ID = "user_id";

	private final SharedPreferences preferences;

	private MySharedPreference(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Not a singleton: the new object only holds the preferences handle.
	 */
	public static MySharedPreference getInstance(Context context) {
		return new MySharedPreference(context);
	}

	/** The whitelisted package now open, "" for none. */
	public void setOpenWhitelistApp(String packageName) {
		preferences.edit().putString(OPEN_WHITELIST_APP, packageName).apply();
	}

	public String getWhiteListApp() {
		return preferences.getString(OPEN_WHITELIST_APP, "");
	}

	/** How often a whitelisted app was opened since the last interstitial. */
	public void setOpenWhiteListAppCount(int count) {
		preferences.edit().putInt(OPEN_WHITELIST_APP_COUNT, count).apply();
	}

	/**
	 * Reads the count stored by setOpenWhiteListAppCount, or 0 if it was never set.
	 */
	public int getOpenWhiteListApp() {
		return preferences.getInt(OPEN_WHITELIST_APP_COUNT, 0);
	}

	/** 0 show, 1 loading, 2 showing, 3 shown. */
	public void setAdsState(int state) {
		preferences.edit().putInt(ADS_STATE, state).apply();
	}

	public int getAdsState() {
		return preferences.getInt(ADS_STATE, 0);
	}

	/** 0 by time, 1 on/off, 2 by location; -1 none yet. */
	public void setLastSelectedOption(int option) {
		preferences.edit().putInt(LAST_SELECTED_OPTION, option).apply();
	}

	/**
	 * -1 tells "never chosen" apart from option 0, by time.
	 */
	public int getLastSelectedOption() {
		return preferences.getInt(LAST_SELECTED_OPTION, -1);
	}

	public int getFreeProCounter() {
		return preferences.getInt(FREE_PRO_COUNTER, 0);
	}

	/**
	 * Stores current + 1 without reading the stored value, so the caller passes what
	 * getFreeProCounter returned; e.g. passing 4 saves 5.
	 */
	public void incrementAndSaveFreeProCounter(int current) {
		preferences.edit().putInt(FREE_PRO_COUNTER, current + 1).apply();
	}

	public void setDontShowAlertPopupAgainAfterBlockingCameraByUser(boolean dontShow) {
		preferences.edit().putBoolean(DONT_SHOW_ALERT_POPUP_AGAIN, dontShow).apply();
	}

	public void setPaymentVerified(boolean verified) {
		preferences.edit().putBoolean(PAYMENT_VERIFIED, verified).apply();
	}

	/** A random id made on the first call, then kept. */
	public String getUserId() {
		String userId = preferences.getString(USER_ID, null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			preferences.edit().putString(USER_ID, userId).apply();
		}
		return userId;
	}
}
