/*
 * A static front for logging. Without a manager, each line goes straight to android.util.Log.
 * After setManager, each line becomes a LogInfo carrying the calling frame and passes through the
 * manager's level filter.
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * Static log. With a LogManager set, lines go to its appender, else to the system log.
 */
public class Logger {
	private static final String TAG = "SkySDK";
	private static LogManager manager;

	public static void setManager(LogManager logManager) {
		manager = logManager;
	}

	public static void debug(String msg) {
		log(Log.DEBUG, TAG, msg);
	}

	public static void info(String msg) {
		log(Log.INFO, TAG, msg);
	}

	public static void warning(String msg) {
		log(Log.WARN, TAG, msg);
	}

	public static void error(String msg) {
		log(Log.ERROR, TAG, msg);
	}

	public static void i(String msg) {
		log(Log.INFO, TAG, msg);
	}

	public static void e(String msg) {
		log(Log.ERROR, TAG, msg);
	}

	public static void e(String tag, String msg) {
		log(Log.ERROR, tag, msg);
	}

	private static void log(int level, String tag, String msg) {
		// The field is read once into a local, so the null check and the call below see the same
		// manager.
		LogManager current = manager;
		if (current == null) {
			Log.println(level, tag, String.valueOf(msg));
			return;
		}
		StackTraceElement caller = null;
		// Walks the stack from the top and takes the first frame outside Logger. This skips log
		// and the public wrapper, so the recorded frame is whoever called debug, info or e.
		for (StackTraceElement element : new Throwable().getStackTrace()) {
			if (!element.getClassName().equals(Logger.class.getName())) {
				caller = element;
				break;
			}
		}
		current.log(level, new LogInfo(tag, msg, caller));
	}
}
