/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null"
 * instead of failing.
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * The SDK's tagged log, written to the system log.
 */
public class SkyLogger {
	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
