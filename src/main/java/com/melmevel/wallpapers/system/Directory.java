/*
 * Lazily builds and then caches the app's download folder, a fixed subfolder of the pictures
 * directory.
 */
package com.melmevel.wallpapers.system;

import java.io.File;

public final class Directory {
	public static File getDownloadDirectory() {
		if (m_downloadDirectory == null) {
			m_downloadDirectory = new File(PathUtils.getPicturesDirectory(), "TXT by Acme Wallpapers");
		}

		return m_downloadDirectory;
	}

	private static File m_downloadDirectory;
}
