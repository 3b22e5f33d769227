/*
 * Sends the line to the system log at info level.
 */
package com.obbetia.framework.skysdk.logger;

/**
 * Hands a server log line on. The push channel is a host service that needs a context, which the
 * appenders lack, so the line goes to the system log under its tag.
 */
public class LogToPush {
	public static void sendPush(String tag, String message) {
		SkyLogger.i(tag, message);
	}
}
