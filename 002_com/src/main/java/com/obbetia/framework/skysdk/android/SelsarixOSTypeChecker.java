/*
 * Every check rereads the file and joins its lines, then compares the first two dot-separated
 * numbers with a threshold. Nothing is cached.
 */
package com.obbetia.framework.skysdk.android;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells the TV system's version, read from the file VERSION_FILE ("major.minor...", for
 * example "6.20.1"), as SkyMediaApi reads it; a missing or unreadable version counts as below 5.0.
 */
public class SelsarixOSTypeChecker {
	private static final String VERSION_FILE = "/system/vendor/ElraroVersion";

	private static boolean isUpper(int major, int minor) {
		String version = "";
		try (BufferedReader reader = new BufferedReader(new FileReader(VERSION_FILE))) {
			String line;
			while ((line = reader.readLine()) != null) {
				version += line;
			}
		} catch (IOException e) {
			return false;
		}
		// "5.5.2" splits into 5, 5 and 2. A single number such as "6" has fewer than two parts and
		// gives false.
		String[] parts = version.trim().split("\\.");
		if (parts.length < 2) {
			return false;
		}
		try {
			int m = Integer.parseInt(parts[0]);
			int n = Integer.parseInt(parts[1]);
			// Minor parts compare as numbers: "5.10" passes the 5.5 check because 10 >= 5, while
			// "5.3" fails it.
			return m > major || (m == major && n >= minor);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isSelsarixOSUpper5_0() {
		return isUpper(5, 0);
	}

	public static boolean isSelsarixOSUpper5_5() {
		return isUpper(5, 5);
	}

	public static boolean isSelsarixOSUpper6_0() {
		return isUpper(6, 0);
	}
}
