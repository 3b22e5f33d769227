/*
 * Writes log entries as text lines to a file opened by FileLogAppender with a txt extension. The
 * debug, error, info and warning calls each prefix the entry with a one-letter bracketed level and
 * go through writeLine, which flushes after every line. Server logs are not written to the file;
 * they are passed to LogToPush with the entry's tag, or a fixed tag when the tag is null. main is
 * a small demo that installs this appender and logs in a loop.
 */
package com.obbetia.framework.skysdk.logger;

import java.io.IOException;

public class TextLogAppender extends FileLogAppender{
	
	public TextLogAppender(String path) throws IOException {
		super(path, "txt");
	}

	private String logHeader(String kind) {
		return "[" + kind + "]";
	}
	
	private void writeLine(String msg) {
		// writer comes from FileLogAppender; when it is null, the entry is silently dropped.
		if (writer == null)
			return;
		
		try {
			writer.write(msg);
			writer.newLine();
			// The flush after each line puts every entry in the file right away, at the cost of
			// one flush per call.
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void logDebug(LogInfo logInfo) {
		// The line is the header plus logInfo's string form, for example "[D]" followed by the
		// entry text.
		writeLine(logHeader("D") + logInfo);
	}

	@Override
	public void logError(LogInfo logInfo) {
		writeLine(logHeader("E") + logInfo);
	}

	@Override
	public void logInfo(LogInfo logInfo) {
		writeLine(logHeader("I") + logInfo);
	}

	@Override
	public void logWarning(LogInfo logInfo) {
		writeLine(logHeader("W") + logInfo);

	}

	@Override
	public void logServer(LogInfo logInfo) {
		// A null tag falls back to "ClientBugSubmit"; the message is sent as is.
		if(logInfo.tag!=null){
			LogToPush.sendPush(logInfo.tag, logInfo.message);
		}else{
			LogToPush.sendPush("ClientBugSubmit", logInfo.message);
		}
	}

	public static void main(String[] args) {
		try {
			Logger.setManager(new LogManager(new TextLogAppender("./log"), -1, -1));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// 1000 rounds of four entries with a 50 ms pause each, about 50 seconds in total.
		for(int i=0;i<1000;++i) {
			Logger.info("This is info");
			Logger.error("This is a error");
			Logger.warning("This is warning");
			Logger.debug("This is debug");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
