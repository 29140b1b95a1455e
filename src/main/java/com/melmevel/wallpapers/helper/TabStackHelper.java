package com.melmevel.wallpapers.helper;

/**
 * Holds the callbacks of a fragment shown in a tab.
 */
public final class TabStackHelper {
	public interface TabFragmentListener {
		void onRelease();

		void onScrollTop();
	}
}
