/*
 * Process-wide singleton that drives the main activity's toolbar and start-side navigation drawer.
 * onCreate must run first: it stores the activity, finds the toolbar and drawer, installs the
 * toolbar as the support action bar and wires an ActionBarDrawerToggle. Most other methods
 * dereference those fields without null checks. onDestroy clears all four references, so the
 * static instance stops holding the activity. Fragments call the setters to change the title,
 * toolbar visibility and whether content sits under or behind the toolbar.
 */
package com.melmevel.wallpapers.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmevel.wallpapers.R;
import com.melmevel.wallpapers.utils.ViewUtils;

public final class MainActionBarHelper implements View.OnClickListener {
	private static final MainActionBarHelper INSTANCE = new MainActionBarHelper();

	public static MainActionBarHelper getInstance() {
		return INSTANCE;
	}

	private MainActionBarHelper() {
	}

	/**
	 * Registered as the toolbar navigation listener in initDrawerLayout, so it fires when the
	 * drawer indicator is off and the back arrow shows. It forwards the click to the activity's
	 * back handling.
	 */
	@Override
	public void onClick(View v) {
		if (m_activity != null) {
			m_activity.onBackPressed();
		}
	}

	public void onCreate(AppCompatActivity activity) {
		m_activity = activity;
		ButterKnife.bind(activity);

		initActionBar();
		initDrawerLayout();
	}

	/**
	 * Returns true when it used the back press to close an open drawer, telling the caller to skip
	 * its own back handling.
	 */
	public boolean onBackPressed() {
		if (m_drawerLayout != null && m_drawerLayout.isDrawerOpen(Gravity.START)) {
			m_drawerLayout.closeDrawer(Gravity.START);
			return true;
		}

		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return m_drawerToggle.onOptionsItemSelected(item);
	}

	public void onDestroy() {
		m_toolbar = null;
		m_activity = null;
		m_drawerLayout = null;
		m_drawerToggle = null;
	}

	/**
	 * Turning the indicator off swaps in a back arrow. Turning it on calls syncState so the drawer
	 * icon matches the drawer's current state.
	 */
	public void setDrawerIndicatorEnabled(boolean enable) {
		m_drawerToggle.setDrawerIndicatorEnabled(enable);

		if (!enable) {
			m_drawerToggle.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back_white);
		} else {
			m_drawerToggle.syncState();
		}
	}

	public void setTitle(String title) {
		m_toolbar.setTitle(title);
	}

	public void setTitle(int resId) {
		m_toolbar.setTitle(resId);
	}

	/**
	 * At exactly zero the toolbar is made INVISIBLE, which keeps its layout space. Any positive
	 * alpha shows it.
	 */
	public void setAlpha(float alpha) {
		if (alpha > 0f) {
			m_toolbar.setVisibility(View.VISIBLE);
		} else {
			m_toolbar.setVisibility(View.INVISIBLE);
		}

		m_toolbar.setAlpha(alpha);
	}

	public void setAlpha(final float alpha, final int duration) {
		// Skips the animation when the toolbar is already fully transparent and should stay that
		// way.
		if (m_toolbar.getAlpha() == 0f && alpha == 0f) {
			return;
		}

		// The toolbar is made visible first so a fade-in from an invisible toolbar can be seen.
		m_toolbar.setVisibility(View.VISIBLE);

		Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The null check covers the case where onDestroy ran before the animation ended.
				if (alpha == 0f && m_toolbar != null) {
					m_toolbar.setVisibility(View.INVISIBLE);
				}
			}
		};

		m_toolbar.animate().setDuration(duration).alpha(alpha).setListener(listener).start();
	}

	public void setAlphaWithoutButtons(float alpha) {
		// Maps 0..1 onto 0..255, so 0.5 becomes round(127.5) = 128. The same value fades the
		// background and the white title, leaving navigation and menu buttons opaque.
		int intAlpha = Math.round(alpha * 255f);

		Drawable background = m_toolbar.getBackground();
		if (background != null) {
			background.setAlpha(intAlpha);
		}

		ViewUtils.setBackground(m_toolbar, background);

		m_toolbar.setTitleTextColor(Color.argb(intAlpha, 255, 255, 255));
	}

	public void setOverlayToolbar(boolean overlay) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_activity.findViewById(R.id.tab_content).getLayoutParams();
		// An anchor of 0 removes the BELOW rule, so content starts at the top behind the toolbar.
		// Otherwise content is placed under it. requestLayout applies the changed params.
		layoutParams.addRule(RelativeLayout.BELOW, overlay ? 0 : R.id.toolbar);
		m_activity.findViewById(R.id.tab_content).requestLayout();

		setAlphaWithoutButtons(overlay ? 0f : 1f);
	}

	public void setDrawerLock(boolean lock) {
		if (lock) {
			m_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			m_drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	private void initActionBar() {
		m_toolbar = m_activity.findViewById(R.id.toolbar);
		m_activity.setSupportActionBar(m_toolbar);

		m_activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		m_activity.getSupportActionBar().setHomeButtonEnabled(false);
		m_activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		m_toolbar.setTitle(R.string.app_name);
	}

	@SuppressWarnings("deprecation")
	private void initDrawerLayout() {
		m_drawerLayout = m_activity.findViewById(R.id.drawer_layout);
		m_drawerLayout.setDrawerShadow(R.drawable.shadow_start_drawer, Gravity.START);

		// The two zeros are the open and close accessibility description resources.
		m_drawerToggle = new ActionBarDrawerToggle(m_activity, m_drawerLayout, m_toolbar, 0, 0);
		m_drawerToggle.setToolbarNavigationClickListener(this);
		// The toggle listens to drawer slides so its icon follows them, and syncState aligns it
		// with the drawer's starting state.
		m_drawerLayout.setDrawerListener(m_drawerToggle);
		m_drawerToggle.syncState();
	}

	private ActionBarDrawerToggle m_drawerToggle;
	private AppCompatActivity m_activity;

	@BindView(R.id.toolbar)
	Toolbar m_toolbar;
	@BindView(R.id.drawer_layout)
	DrawerLayout m_drawerLayout;
}
