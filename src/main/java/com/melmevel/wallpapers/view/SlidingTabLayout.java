/*
 * Builds a row of tabs from a ViewPager's adapter and keeps the tab colours and scroll position in
 * step with the current page. setCustomTabView and setTabTextColors must be called before
 * setViewPager, because setViewPager inflates and colours the tabs from the fields those two
 * setters fill.
 */
package com.melmevel.wallpapers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling strip with one tab per page of a ViewPager. A tap on a tab selects its page, and the
 * selected page's tab is coloured and scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		// All tabs live in this one LinearLayout, since a HorizontalScrollView can hold only one
		// direct child.
		m_tabStrip = new LinearLayout(context);
		addView(m_tabStrip, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		m_tabLayoutId = layoutResId;
		m_tabTextViewId = textViewId;
	}

	public void setTabTextColors(int normalColor, int selectedColor) {
		m_normalColor = normalColor;
		m_selectedColor = selectedColor;
	}

	public void setViewPager(final ViewPager viewPager) {
		// Clearing the strip first means a second call does not append a second set of tabs.
		m_tabStrip.removeAllViews();

		PagerAdapter adapter = viewPager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of the loop index, so that each tab's click lambda captures its own
			// page.
			final int position = i;
			View tab = inflater.inflate(m_tabLayoutId, m_tabStrip, false);
			((TextView) tab.findViewById(m_tabTextViewId)).setText(adapter.getPageTitle(i));
			tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
			m_tabStrip.addView(tab);
		}

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Colours the current page's tab now, because onPageSelected only fires on later page
		// changes.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < m_tabStrip.getChildCount(); i++) {
			TextView text = m_tabStrip.getChildAt(i).findViewById(m_tabTextViewId);
			text.setTextColor(i == position ? m_selectedColor : m_normalColor);
		}

		// Puts the selected tab's left edge at the start of the view. For example, a tab at x=300
		// gives scrollX 300, and the scroll view clamps this near the end of the strip. position
		// must name an existing tab.
		scrollTo(m_tabStrip.getChildAt(position).getLeft(), 0);
	}

	private final LinearLayout m_tabStrip;
	private int m_tabLayoutId;
	private int m_tabTextViewId;
	private int m_normalColor;
	private int m_selectedColor;
}
