package com.melmevel.wallpapers.system;

/**
 * Writes debug lines to android.util.Log under the app's tag.
 */
public final class Log {
	private static final String TAG = "Wallpapers";

	/**
	 * Every debug line uses the one tag, so a single logcat filter shows them all.
	 */
	public static void d(String message) {
		android.util.Log.d(TAG, message);
	}
}
