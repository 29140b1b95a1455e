package com.melmevel.wallpapers.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The page of one gallery tab; its arguments hold the tab's position.
 */
public class WallpapersFragment extends Fragment {
	public static final String KEY_POSITION = "KEY_POSITION";

	/**
	 * The position goes into the arguments so it survives recreation. Tests read it back through
	 * KEY_POSITION.
	 */
	public static Fragment newInstance(int position) {
		Bundle arguments = new Bundle();
		arguments.putInt(KEY_POSITION, position);

		Fragment fragment = new WallpapersFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
}
