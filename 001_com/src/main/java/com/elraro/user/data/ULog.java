/*
 * Passes info and error lines to SkyLogger unchanged, so every user API logs through one place.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.SkyLogger;

/**
 * The user APIs' log.
 */
public class ULog {
	public static void i(String tag, String msg) {
		SkyLogger.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		SkyLogger.e(tag, msg);
	}
}
