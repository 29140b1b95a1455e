/*
 * Sets a view's background drawable through one shared static helper.
 */
package com.melmevel.wallpapers.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtils {
	public static void setBackground(View view, Drawable background) {
		view.setBackground(background);
	}
}
