package com.melmevel.wallpapers.system;

import android.os.Environment;

import java.io.File;

public final class PathUtils {
	/**
	 * The public Pictures directory of the shared storage.
	 */
	public static File getPicturesDirectory() {
		// The download directory is a subfolder of this one.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}
}
