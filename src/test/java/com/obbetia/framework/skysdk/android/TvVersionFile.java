/*
 * Writes and removes a version file at a fixed absolute path, so host-side tests control what code
 * reading that device path sees.
 */
package com.obbetia.framework.skysdk.android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The TV's version file, which the code reads at its device path: tests write it on the host and remove it after. */
public class TvVersionFile {
	private static final File FILE = new File("/system/vendor/ElraroVersion");

	public static void write(String version) throws IOException {
		// The folders do not exist on a host, so they are created first.
		FILE.getParentFile().mkdirs();
		// String.getBytes here uses the platform default charset.
		Files.write(FILE.toPath(), version.getBytes());
	}

	/** Removes the file, and its folders when nothing else is in them. */
	public static void remove() {
		FILE.delete();
		FILE.getParentFile().delete();
		FILE.getParentFile().getParentFile().delete();
	}
}
