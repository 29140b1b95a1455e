/*
 * Starts the main activity under Robolectric and checks the toolbar title. With no members set, it
 * also checks that the tab strip holds four tabs titled Album 1 to Album 4.
 */
package com.melmevel.wallpapers;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsTitleAndAlbumTabs() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals("TXT Wallpapers", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
		// The strip of tabs is the first child of the tabs view.
		LinearLayout strip = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(4, strip.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("Album " + (i + 1), ((TextView) strip.getChildAt(i)).getText().toString());
		}
	}
}
