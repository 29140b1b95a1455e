/*
 * Builds the gallery screen: a ViewPager of wallpaper pages with a sliding tab strip, plus the
 * toolbar title and layout. The adapter asks getFragment for each page. On first use getFragment
 * records the created fragment's class name and arguments in m_fragmentInfos. Later requests build
 * a new instance from that record. The record map is saved with the instance state and restored
 * before the adapter is created. Page count and titles come from Custom.MEMBERS, with a fixed
 * four-album fallback when it is empty.
 */
package com.melmevel.wallpapers.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.melmevel.wallpapers.Custom;
import com.melmevel.wallpapers.R;
import com.melmevel.wallpapers.helper.MainActionBarHelper;
import com.melmevel.wallpapers.helper.TabStackHelper;
import com.melmevel.wallpapers.view.SlidingTabLayout;

public class GalleryFragment extends Fragment implements TabStackHelper.TabFragmentListener {
	private static final String KEY_FRAGMENT_INFOS = "KEY_FRAGMENT_INFOS";
	/**
	 * Maps each page position to the class name and arguments of the fragment first created for
	 * it. getFragment fills it lazily, and onSaveInstanceState writes it out.
	 */
	private SparseArray<FragmentInfo> m_fragmentInfos = new SparseArray<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		m_viewPager = view.findViewById(R.id.view_pager);
		m_tabs = view.findViewById(R.id.tabs);
		ButterKnife.bind(this, view);

		String wallpaperAlbumName = "TXT";

		MainActionBarHelper.getInstance().setTitle(String.format(getString(R.string.wallpapers_in_title), wallpaperAlbumName));
		MainActionBarHelper.getInstance().setOverlayToolbar(false);

		// The map is restored before the adapter is built, so getItem rebuilds restored pages from
		// their saved class and arguments instead of calling the callback again.
		if (savedInstanceState != null) {
			m_fragmentInfos = savedInstanceState.getSparseParcelableArray(KEY_FRAGMENT_INFOS);
		}

		TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
		m_viewPager.setAdapter(adapter);
		m_viewPager.setCurrentItem(0);
		m_viewPager.setOffscreenPageLimit(0);

		m_tabs.setCustomTabView(R.layout.item_tab, R.id.name);
		m_tabs.setTabTextColors(0x75ffffff, Color.WHITE);

		// The tab look is configured first, and the pager is linked last, once its adapter is in
		// place.
		m_tabs.setViewPager(m_viewPager);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSparseParcelableArray(KEY_FRAGMENT_INFOS, m_fragmentInfos);
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onScrollTop() {
	}

	public static Fragment newInstance() {
		return new GalleryFragment();
	}

	/**
	 * Returns the fragment for a page. On the first request the callback creates it and its class
	 * and arguments are recorded. Afterwards a new instance is built from that record, so only the
	 * argument bundle carries over.
	 */
	private Fragment getFragment(int position, FragmentCallback callback) {
		FragmentInfo info = m_fragmentInfos.get(position);
		if (info == null) {
			Fragment fragment = callback.createFragment(position);
			m_fragmentInfos.put(position, new FragmentInfo(fragment));

			return fragment;
		} else {
			return getFragment(info);
		}
	}

	private Fragment getFragment(FragmentInfo info) {
		return Fragment.instantiate(getActivity(), info.clazz, info.argument);
	}

	interface FragmentCallback {
		Fragment createFragment(int position);
	}

	/**
	 * Parcelable record of a fragment's class name and argument bundle, which is enough for
	 * Fragment.instantiate to recreate it after the instance state is restored.
	 */
	private static class FragmentInfo implements Parcelable {
		private String clazz;
		private Bundle argument;
		public static final Creator<FragmentInfo> CREATOR = new Creator<FragmentInfo>() {
			@Override
			public FragmentInfo createFromParcel(Parcel in) {
				return new FragmentInfo(in);
			}

			@Override
			public FragmentInfo[] newArray(int size) {
				return new FragmentInfo[size];
			}
		};

		public FragmentInfo(Fragment fragment) {
			this.clazz = fragment.getClass().getName();
			this.argument = fragment.getArguments();
		}

		/**
		 * Reads the fields in the same order writeToParcel writes them, so the two methods must
		 * stay in step.
		 */
		private FragmentInfo(Parcel in) {
			this.clazz = in.readString();
			this.argument = in.readBundle();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(clazz);
			dest.writeBundle(argument);
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}

	private class TabsAdapter extends FragmentStatePagerAdapter {
		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * For example, three members give four pages, the first showing all of them. With no
		 * members there are four fixed album pages.
		 */
		@Override
		public int getCount() {
			if (Custom.MEMBERS.length == 0) {
				return 4;
			}

			return Custom.MEMBERS.length + 1;
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position, new FragmentCallback() {
				@Override
				public Fragment createFragment(int position) {
					return WallpapersFragment.newInstance(position);
				}
			});
		}

		/**
		 * With members, position 0 is titled All and position n takes MEMBERS[n-1], so position 2
		 * shows the second member. Without members, position 0 becomes Album 1.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			if (Custom.MEMBERS.length == 0) {
				return "Album " + (position + 1);
			} else {
				if (position == 0) {
					return "All";
				} else {
					return Custom.MEMBERS[position - 1];
				}
			}
		}
	}

	ViewPager m_viewPager;
	SlidingTabLayout m_tabs;
}
