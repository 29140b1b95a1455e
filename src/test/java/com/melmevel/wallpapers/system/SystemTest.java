/*
 * Tests the system helpers under Robolectric: the rating prompt that first appears on the eleventh
 * start, and the rate chance stored by each answer. It also tests the in-app review request tied
 * to the download count, which preferences are stored, and the download directory. Preferences go
 * through the shared PreferencesManager, and its cached SharedPreferences is cleared by reflection
 * before each test. Analytics events are checked through log lines under the FirebaseAnalytics
 * tag.
 */
package com.melmevel.wallpapers.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.melmevel.wallpapers.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	private final PreferencesManager preferences = PreferencesManager.getInstance();

	/** The manager keeps the first test's preferences; each test starts with empty ones. */
	@Before
	public void forgetPreferences() throws Exception {
		// The field is looked up by name, so renaming m_sharedPreferences in the manager makes
		// getDeclaredField throw NoSuchFieldException, and every test here then fails in setup.
		Field field = PreferencesManager.class.getDeclaredField("m_sharedPreferences");
		field.setAccessible(true);
		field.set(preferences, null);
	}

	@Test
	public void eleventhStartPromptsAndYesOpensTheStore() {
		// Each setupActivity is a fresh launch with no saved state, so each one counts as a start;
		// the first ten show no prompt.
		for (int start = 0; start < 10; start++) {
			Robolectric.setupActivity(MainActivity.class);
		}
		assertNull(ShadowDialog.getLatestDialog());
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();

		assertEquals("Rate this app", dialog.getTitleView().getText().toString());
		assertEquals("Do you enjoy these wallpapers? Please rate them on Google Play.", dialog.getContentView().getText().toString());
		assertEquals("Later", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
		assertEquals("Never", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
		dialog.getActionButton(DialogAction.POSITIVE).performClick();

		// Yes stores -1, the same value that Never stores.
		assertEquals(-1, preferences.getRateChance(activity));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store link is built from the app's package name.
		assertEquals("market://details?id=com.melmevel.wallpapers", intent.getDataString());
	}

	@Test
	public void answersStoreTheirCounters() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		// Later stores 0, Never stores -1, and cancelling stores 0 once the looper has run the
		// cancel callback.
		prompt(activity).getActionButton(DialogAction.NEGATIVE).performClick();
		assertEquals(0, preferences.getRateChance(activity));
		prompt(activity).getActionButton(DialogAction.NEUTRAL).performClick();
		assertEquals(-1, preferences.getRateChance(activity));
		prompt(activity).cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, preferences.getRateChance(activity));

		// checkActivities(true) makes starting an intent that no activity resolves throw. The
		// store link then fails, a toast is shown instead, and the chance is still set to -1.
		shadowOf(activity.getApplication()).checkActivities(true);
		prompt(activity).getActionButton(DialogAction.POSITIVE).performClick();
		assertEquals(-1, preferences.getRateChance(activity));
		assertEquals("No store app was found.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = SystemTest.ShadowReviewManagerFactory.class)
	public void ninthDownloadRequestsAReview() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		preferences.setDownloadCount(activity, 8);
		// Starting from 8, this first call brings the count to 9 and logs no event.
		RatingDialog.showInAppReviewDialog(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowLog.getLogsForTag("FirebaseAnalytics").size());

		// The second call brings the count to 10, and the fake review flow logs the request event.
		RatingDialog.showInAppReviewDialog(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("event in_app_review_requested Bundle[{}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
		assertEquals(10, preferences.getDownloadCount(activity));
	}

	@Test
	public void reviewWithoutPlayStoreFailsQuietly() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		preferences.setDownloadCount(activity, 109);
		// Without the fake factory the review request fails, so no event is logged, yet the count
		// still rises from 109 to 110.
		RatingDialog.showInAppReviewDialog(activity);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
		assertEquals(110, preferences.getDownloadCount(activity));
	}

	@Test
	public void preferencesKeepAllButThePurchase() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		preferences.setSelectedWeekdayOffset(activity, 3);
		preferences.setInterstitialAdChance(activity, 40);
		preferences.setRateChance(activity, 7);
		preferences.setDownloadCount(activity, 12);
		// The purchase flag reads back true but is not among the stored preferences. The four
		// setters above write the keys shown, and the TreeMap sorts them so the string is stable.
		assertFalse(preferences.getIsPurchasedUser());
		preferences.setIsPurchasedUser(true);

		assertTrue(preferences.getIsPurchasedUser());
		assertEquals("{DOWNLOAD_COUNT=12, KEY_INTERSTITIAL_AD_CHANCE=40, KEY_SELECTED_WEEKDAY_OFFSET=3, RATE_CHANCE=7}",
				new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(activity).getAll()).toString());
	}

	@Test
	public void downloadDirectoryIsInPublicPictures() {
		File directory = Directory.getDownloadDirectory();

		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TXT by Acme Wallpapers"), directory);
		// A second call returns the same File instance.
		assertSame(directory, Directory.getDownloadDirectory());
	}

	private MaterialDialog prompt(Activity activity) {
		// Setting the rate chance to 100 before showDialog is how these tests get the prompt on
		// demand; it is then read back as the latest dialog.
		preferences.setRateChance(activity, 100);
		RatingDialog.showDialog(activity);
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	@Implements(ReviewManagerFactory.class)
	public static class ShadowReviewManagerFactory {
		@Implementation
		public static ReviewManager create(Context context) {
			return new FakeReviewManager(context);
		}
	}
}
