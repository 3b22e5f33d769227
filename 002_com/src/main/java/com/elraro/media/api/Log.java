/*
 * Passes tag and message straight to android.util.Log at info or error level.
 */
package com.elraro.media.api;

/**
 * The media classes' log, written to the Android log.
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
