package com.obbetia.framework.skysdk.android;

import android.os.SystemProperties;

/**
 * Tells the TV system's version, read from the system property PROPERTY ("major.minor...", for
 * example "6.20.1"); an unset or unreadable version counts as below 5.0.
 */
public class SelsarixOSTypeChecker {
	public static final String PROPERTY = "ro.build.selsarix.version";

	private static boolean isUpper(int major, int minor) {
		String[] parts = SystemProperties.get(PROPERTY, "").trim().split("\\.");
		try {
			int m = Integer.parseInt(parts[0]);
			int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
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
