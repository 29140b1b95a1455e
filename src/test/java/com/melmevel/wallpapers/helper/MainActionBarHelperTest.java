/*
 * Checks the shared MainActionBarHelper against a freshly set-up main activity. It covers toolbar
 * titles and hiding, alpha changed at once or by fades, and the overlay mode that lets content sit
 * under a transparent toolbar. It also covers drawer locking, back handling, and the navigation
 * icon that either opens the drawer or acts as back. Each test starts its own activity in start,
 * and fades and the drawer's slide are moved on by advancing the main looper.
 */
package com.melmevel.wallpapers.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melmevel.wallpapers.MainActivity;
import com.melmevel.wallpapers.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActionBarHelperTest {
	/**
	 * One helper instance serves every test. The field only caches getInstance, and each activity
	 * set up in start hands itself to the helper in onCreate.
	 */
	private final MainActionBarHelper helper = MainActionBarHelper.getInstance();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Toolbar toolbar;
	private DrawerLayout drawer;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		toolbar = activity.findViewById(R.id.toolbar);
		drawer = activity.findViewById(R.id.drawer_layout);
	}

	@Test
	public void toolbarIsTheActionBarWithTitles() {
		assertEquals("TXT Wallpapers", toolbar.getTitle().toString());
		helper.setTitle("Hello");
		assertEquals("Hello", toolbar.getTitle().toString());
		helper.setTitle(R.string.app_name);
		assertEquals("Wallpapers", toolbar.getTitle().toString());

		// Hiding the support action bar hides the toolbar as well, which shows that the toolbar is
		// the activity's action bar.
		activity.getSupportActionBar().hide();
		assertEquals(View.GONE, toolbar.getVisibility());
	}

	@Test
	public void alphaHidesShowsAndFades() {
		// Without a duration the change is immediate: alpha 0 makes the toolbar INVISIBLE, and 0.5
		// makes it VISIBLE again.
		helper.setAlpha(0f);
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
		helper.setAlpha(0.5f);
		assertEquals(View.VISIBLE, toolbar.getVisibility());

		helper.setAlpha(0f, 100);
		// With a 100 ms duration the toolbar stays visible during the fade. It becomes INVISIBLE
		// only after settle lets the fade finish at alpha 0.
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		settle();
		assertEquals(0f, toolbar.getAlpha(), 0f);
		assertEquals(View.INVISIBLE, toolbar.getVisibility());

		helper.setAlpha(1f, 100);
		settle();
		assertEquals(1f, toolbar.getAlpha(), 0f);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
	}

	@Test
	public void overlayPutsContentUnderTransparentToolbar() {
		View content = activity.findViewById(R.id.tab_content);
		// Normally the content is laid out directly below the toolbar.
		assertEquals(toolbar.getBottom(), content.getTop());

		helper.setAlphaWithoutButtons(0.5f);
		// Half alpha gives 0.5 × 255 = 127.5, rounded to 128, on both the toolbar background and
		// the title text.
		assertEquals(128, toolbar.getBackground().getAlpha());
		assertEquals(128, Color.alpha(child(toolbar, TextView.class).getCurrentTextColor()));

		helper.setOverlayToolbar(true);
		settle();
		// Overlay mode clears the background to alpha 0 and drops the BELOW rule, so the content
		// starts at the very top, under the toolbar.
		assertEquals(0, toolbar.getBackground().getAlpha());
		assertEquals(0, ((RelativeLayout.LayoutParams) content.getLayoutParams()).getRule(RelativeLayout.BELOW));
		assertEquals(0, content.getTop());

		helper.setOverlayToolbar(false);
		settle();
		// Turning overlay off brings back full background alpha, 255, and puts the content below
		// the toolbar again.
		assertEquals(255, toolbar.getBackground().getAlpha());
		assertEquals(toolbar.getBottom(), content.getTop());
	}

	@Test
	public void backClosesAnOpenDrawerFirst() {
		helper.setDrawerLock(true);
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
		helper.setDrawerLock(false);
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

		drawer.openDrawer(GravityCompat.START, false);
		// The first back only closes the open drawer and leaves the activity running. The second
		// back, with the drawer closed, finishes the activity.
		activity.onBackPressed();
		settleDrawer();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		drawer.openDrawer(GravityCompat.START, false);
		// After the activity is destroyed, the helper no longer reports consuming back, even
		// though the drawer was left open.
		controller.destroy();
		assertFalse(helper.onBackPressed());
	}

	@Test
	public void navigationIconTogglesDrawerOrPressesBack() {
		// Turning the indicator off and on again checks that re-enabling it brings back the drawer
		// toggle on the navigation button.
		helper.setDrawerIndicatorEnabled(false);
		helper.setDrawerIndicatorEnabled(true);
		child(toolbar, ImageButton.class).performClick();
		settleDrawer();
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		drawer.closeDrawer(GravityCompat.START, false);
		// The home menu item also opens the drawer, and the activity reports it as handled.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		settleDrawer();
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		drawer.closeDrawer(GravityCompat.START, false);

		helper.setDrawerIndicatorEnabled(false);
		// With the indicator off, the navigation icon is the back arrow, and a tap on it finishes
		// the activity instead of opening the drawer.
		assertEquals(R.drawable.ic_action_arrow_back_white, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
		child(toolbar, ImageButton.class).performClick();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertTrue(activity.isFinishing());
	}

	private static void settle() {
		// Advances the main looper's clock by one second, which is well past the 100 ms fades used
		// here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Nothing draws under Robolectric, so the drawer's slide is moved on by hand. */
	private void settleDrawer() {
		settle();
		// Steps the drawer's slide by hand; the settle calls on either side run any posted work
		// before and after it.
		drawer.computeScroll();
		settle();
	}

	private static <T extends View> T child(Toolbar toolbar, Class<T> type) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (type.isInstance(toolbar.getChildAt(i))) {
				return type.cast(toolbar.getChildAt(i));
			}
		}
		// Failing with the wanted type makes a missing child plain in the test report.
		throw new AssertionError(type);
	}
}
