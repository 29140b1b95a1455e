/*
 * Decides from persisted counters when to ask the user for a rating. showInAppReviewDialog counts
 * downloads and launches the in-app review flow on certain counts. showDialog advances a rate
 * counter and, once it reaches 100, shows a dialog. The dialog's buttons reset the counter to 0
 * (ask again later) or -1 (stop asking). A negative counter is re-armed at random.
 */
package com.melmevel.wallpapers.system;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melmevel.wallpapers.R;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class RatingDialog {
	public static void showInAppReviewDialog(final Context context) {
		// This is the count before the current download. It is incremented and stored at the end
		// whether or not a review was requested.
		int count = PreferencesManager.getInstance().getDownloadCount(context);
		// Matches stored counts 9, 109, 209 and so on, that is, the 10th, 110th and 210th calls.
		if (count % 100 == 9) {
			final ReviewManager reviewManager = ReviewManagerFactory.create(context);
			Task<ReviewInfo> request = reviewManager.requestReviewFlow();
			request.addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					ReviewInfo reviewInfo = task.getResult();
					// The cast requires the context to be an Activity, since the review flow is
					// launched over it.
					Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
					flow.addOnCompleteListener(task1 -> {
						FirebaseAnalytics.getInstance(context).logEvent("in_app_review_requested", new Bundle());
					});
				} else {
					ReviewException e = (ReviewException) task.getException();
					e.getErrorCode();
				}
			});
		}

		PreferencesManager.getInstance().setDownloadCount(context, ++count);
	}

	public static void showDialog(final Context context) {
		// From the default of 90 each call adds one, so the dialog first shows on the 11th call.
		// It then shows on every call until a button or a cancel changes the value.
		int rateChance = PreferencesManager.getInstance().getRateChance(context);
		Log.d("rateChance : " + rateChance);

		if (rateChance < 0) {
			// occasionally restart the counter for users who declined
			int rand = (int) (Math.random() * 100.0);
			Log.d("rateChance rand : " + rand);
			// Math.random() * 100 truncates to 0..99, so rand > 96 matches only 97, 98 or 99. That
			// is a 3 in 100 chance per call of returning a declined user to counting from 0.
			if (rand > 96) {
				PreferencesManager.getInstance().setRateChance(context, 0);
			}
		} else if (rateChance < 100) {
			// > rateChance가 100 될때까지 카운트
			PreferencesManager.getInstance().setRateChance(context, ++rateChance);
		} else {
			// Any exception while building or showing the dialog is dropped, so a failure here
			// never reaches the caller.
			try {
				showDialogHelper(context);
			} catch (Exception e) {
			}
		}
	}

	private static void showDialogHelper(final Context context) throws Exception {
		String googlePlayName = context.getString(R.string.google_play_name);
		// The $STORE_NAME$ placeholder in the message text is replaced by the localized store
		// name.
		String message = context.getString(R.string.rating_content).replace("$STORE_NAME$", googlePlayName);

		MaterialDialog.ButtonCallback buttonCallback = new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				// Yes and Never both store -1, which leaves only the random re-arm in showDialog.
				PreferencesManager.getInstance().setRateChance(context, -1);

				try {
					// The market URI needs an app that handles it. If starting the activity
					// throws, a toast reports that no store is available.
					Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, R.string.rating_no_market, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				// Later and cancel both restart the count at 0, so the dialog returns after 100
				// more counted calls.
				PreferencesManager.getInstance().setRateChance(context, 0);
			}

			@Override
			public void onNeutral(MaterialDialog dialog) {
				PreferencesManager.getInstance().setRateChance(context, -1);
			}
		};

		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PreferencesManager.getInstance().setRateChance(context, 0);

				dialog.dismiss();
			}
		};

		new MaterialDialog.Builder(context)
				.title(R.string.rating_title)
				.content(message)
				.callback(buttonCallback)
				.neutralText(R.string.rating_never)
				.negativeText(R.string.rating_later)
				.positiveText(R.string.rating_yes)
				.cancelListener(cancelListener)
				.cancelable(true)
				.autoDismiss(true)
				.show();
	}
}
