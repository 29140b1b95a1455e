package com.melmevel.wallpapers;

/**
 * The members of the group, one gallery tab each; none gives four album tabs.
 */
public final class Custom {
	/**
	 * Not final, so tests can set the members before an activity starts.
	 */
	public static String[] MEMBERS = {};
}
