/*
 * Singleton that reads and writes a few integer counters in the app's default shared preferences.
 * It keeps the purchase flag in memory only, so that flag resets with the process. Each getter
 * returns its default when the key is unset: zero, except the rating counter, which starts at 90.
 * Setters use apply, which updates the in-memory preferences at once and writes to disk in the
 * background.
 */
package com.melmevel.wallpapers.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesManager {
	private static final PreferencesManager INSTANCE = new PreferencesManager();

	public static PreferencesManager getInstance() {
		return INSTANCE;
	}

	public int getSelectedWeekdayOffset(Context context) {
		return get(context).getInt(KEY_SELECTED_WEEKDAY_OFFSET, 0);
	}

	public void setSelectedWeekdayOffset(Context context, int offset) {
		get(context).edit().putInt(KEY_SELECTED_WEEKDAY_OFFSET, offset).apply();
	}

	public int getInterstitialAdChance(Context context) {
		return get(context).getInt(KEY_INTERSTITIAL_AD_CHANCE, 0);
	}

	public void setInterstitialAdChance(Context context, int chance) {
		get(context).edit().putInt(KEY_INTERSTITIAL_AD_CHANCE, chance).apply();
	}

	/**
	 * Defaults to 90, so with RatingDialog's counting a fresh install first sees the rating prompt
	 * on the eleventh showDialog call.
	 */
	public int getRateChance(Context context) {
		return get(context).getInt(KEY_RATE_CHANCE, 90);
	}

	public void setRateChance(Context context, int chance) {
		get(context).edit().putInt(KEY_RATE_CHANCE, chance).apply();
	}

	public int getDownloadCount(Context context) {
		return get(context).getInt(KEY_DOWNLOAD_COUNT, 0);
	}

	public void setDownloadCount(Context context, int count) {
		get(context).edit().putInt(KEY_DOWNLOAD_COUNT, count).apply();
	}

	public boolean getIsPurchasedUser() {
		return m_isPurchasedUser;
	}

	public void setIsPurchasedUser(boolean isPurchasedUser) {
		this.m_isPurchasedUser = isPurchasedUser;
	}

	/**
	 * Keys are package-private instance fields, and a stored name can differ from its field:
	 * KEY_RATE_CHANCE is saved as RATE_CHANCE. Renaming a string therefore orphans values already
	 * saved under the old name.
	 */
	String KEY_USE_NOTIFICATION = "KEY_USE_NOTIFICATION";
	String KEY_LAST_BACKGROUND = "KEY_LAST_BACKGROUND";
	String KEY_NOTIFICATION_TIME = "KEY_NOTIFICATION_TIME";
	String KEY_RATE_CHANCE = "RATE_CHANCE";
	String KEY_DOWNLOAD_COUNT = "DOWNLOAD_COUNT";
	String KEY_USE_HW_ACCELERATION = "KEY_USE_HW_ACCELERATION";
	String KEY_CATEGORY_LIVE_WALLPAPER = "KEY_CATEGORY_LIVE_WALLPAPER";
	String KEY_RECOMMEND_LIVE_WALLPAPER = "KEY_RECOMMEND_LIVE_WALLPAPER";
	String KEY_INTERSTITIAL_AD_CHANCE = "KEY_INTERSTITIAL_AD_CHANCE";
	String KEY_IS_LETTER_DISPLAYED = "KEY_IS_LETTER_DISPLAYED";
	String KEY_SELECTED_WEEKDAY_OFFSET = "KEY_SELECTED_WEEKDAY_OFFSET";

	/**
	 * Caches the preferences from the first context passed in. Later calls ignore their context
	 * and reuse that instance.
	 */
	private SharedPreferences get(Context context) {
		if (m_sharedPreferences == null) {
			m_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return m_sharedPreferences;
	}

	private SharedPreferences m_sharedPreferences;
	private boolean m_isPurchasedUser;
}
