/*
 * Filters each line by a level range, then sends it to the appender method for that level.
 */
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

/**
 * Hands the lines whose level lies in [minLevel, maxLevel] to one appender. Levels are those of
 * android.util.Log (DEBUG 3 to ERROR 6); -1 leaves that bound open.
 */
public class LogManager {
	private FileLogAppender appender;
	private int minLevel;
	private int maxLevel;

	public LogManager(FileLogAppender appender, int minLevel, int maxLevel) {
		this.appender = appender;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
	}

	public void log(int level, LogInfo logInfo) {
		// Example: minLevel 4 with maxLevel -1 drops DEBUG (3) and passes INFO through ERROR.
		if ((minLevel != -1 && level < minLevel) || (maxLevel != -1 && level > maxLevel)) {
			return;
		}
		switch (level) {
		case Log.DEBUG:
			appender.logDebug(logInfo);
			break;
		case Log.INFO:
			appender.logInfo(logInfo);
			break;
		case Log.WARN:
			appender.logWarning(logInfo);
			break;
		// Any other level that passes the range goes to logError: ERROR, and also VERBOSE (2) or
		// ASSERT (7). logServer is never called from here.
		default:
			appender.logError(logInfo);
			break;
		}
	}
}
