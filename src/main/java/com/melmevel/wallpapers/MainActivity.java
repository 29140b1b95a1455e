/*
 * Hosts the gallery fragment in tab_content and passes back presses, options items and destruction
 * to the shared MainActionBarHelper instance, which is handed the activity right after the layout
 * is inflated.
 */
package com.melmevel.wallpapers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.melmevel.wallpapers.fragment.GalleryFragment;
import com.melmevel.wallpapers.helper.MainActionBarHelper;
import com.melmevel.wallpapers.system.RatingDialog;

/**
 * The start: the toolbar and drawer around the gallery, and the rating prompt.
 */
public class MainActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		MainActionBarHelper.getInstance().onCreate(this);

		// Only on a fresh start: after recreation the fragment manager restores the gallery
		// itself, and the rating prompt is not offered again.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, GalleryFragment.newInstance()).commit();
			RatingDialog.showDialog(this);
		}
	}

	@Override
	public void onBackPressed() {
		// When the helper consumes the press, as when it closes an open drawer, the default back,
		// which finishes the activity, is skipped.
		if (!MainActionBarHelper.getInstance().onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MainActionBarHelper.getInstance().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		MainActionBarHelper.getInstance().onDestroy();
		super.onDestroy();
	}
}
