/*
 * Drives the gallery's pager and tab strip inside the main activity. A swipe and a tab tap must
 * each change the page and recolour the tabs. Configured members must give an All tab plus one tab
 * per member. A recreated activity must rebuild its pages from the saved state. Helper methods
 * read the tab texts, the text colours and the position stored in each page fragment's arguments.
 */
package com.melmevel.wallpapers.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melmevel.wallpapers.Custom;
import com.melmevel.wallpapers.MainActivity;
import com.melmevel.wallpapers.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
	@After
	public void resetMembers() {
		// Custom.MEMBERS is static and shared by every test, so it is reset after each one, which
		// brings back the four-album default.
		Custom.MEMBERS = new String[0];
	}

	@Test
	public void tapAndSwipeSelectPages() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = activity.findViewById(R.id.view_pager);

		// Swiping left from page 0 moves the pager to page 1.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertSelected(activity, 1);

		tabs(activity).getChildAt(3).performClick();
		idle();
		assertEquals(3, pager.getCurrentItem());
		assertSelected(activity, 3);
		// The page fragments present after the swipe and the tap carry positions 0 to 3, each
		// exactly once.
		assertEquals(List.of(0, 1, 2, 3), pagePositions(activity));
	}

	@Test
	public void membersFollowAnAllTab() {
		// Set before the activity starts, because the tabs and pages are built when it starts.
		Custom.MEMBERS = new String[] {"Ann", "Bo"};
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(List.of("All", "Ann", "Bo"), tabTexts(activity));
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void recreatedActivityRebuildsPagesFromRecordedArguments() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(3, false);

		// Saved through a parcel, as when the process is ended in the background.
		Bundle saved = new Bundle();
		controller.pause().saveInstanceState(saved).stop().destroy();
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The bundle is read back from the parcel with the test's class loader, so that its
		// parcelled contents can be rebuilt into their classes.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(getClass().getClassLoader())).get();
		ViewPager pager = activity.findViewById(R.id.view_pager);
		// Moves back to page 0 on the rebuilt pager, so the checks below see the pages around the
		// first tab.
		pager.setCurrentItem(0, false);

		assertEquals("TXT Wallpapers", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
		assertEquals(List.of("Album 1", "Album 2", "Album 3", "Album 4"), tabTexts(activity));
		assertSelected(activity, 0);
		// The positions come from each page fragment's arguments. After the move to 0 only pages 0
		// and 1 are present, and each carries its own recorded position.
		assertEquals(List.of(0, 1), pagePositions(activity));
	}

	private static void swipeLeft(ViewPager pager) {
		long time = SystemClock.uptimeMillis();
		// The drag starts 10 px inside the right edge and ends at x=0 in two moves. For a width of
		// 480, x goes 470, then 235, then 0. The final idle lets the pager settle on the next
		// page.
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() - 10;
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x / 2, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 0, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, 0, y, 0));
		idle();
	}

	private static void assertSelected(Activity activity, int selected) {
		ViewGroup tabs = tabs(activity);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// The selected tab must be opaque white, and every other tab the translucent
			// 0x75ffffff used for normal tabs.
			assertEquals(i == selected ? Color.WHITE : 0x75ffffff, ((TextView) tabs.getChildAt(i)).getCurrentTextColor());
		}
	}

	private static List<String> tabTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		ViewGroup tabs = tabs(activity);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			texts.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static List<Integer> pagePositions(FragmentActivity activity) {
		List<Integer> positions = new ArrayList<>();
		// The gallery fragment sits in tab_content, and its pages are its child fragments.
		Fragment gallery = activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		for (Fragment page : gallery.getChildFragmentManager().getFragments()) {
			positions.add(((WallpapersFragment) page).getArguments().getInt(WallpapersFragment.KEY_POSITION));
		}
		// Sorted, so the comparison does not depend on the order in which the manager lists its
		// fragments.
		positions.sort(null);
		return positions;
	}

	private static ViewGroup tabs(Activity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
	}

	private static void idle() {
		// Runs the main looper's queued tasks, so that posted page changes and scrolls take effect
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
