package com.obbetia.framework.skysdk.logger;

import java.io.IOException;

/**
 * Writes each log line to a .txt file through FileLogAppender's writer. Server logs are pushed
 * instead of being written to the file.
 */
public class TextLogAppender extends FileLogAppender{
	
	public TextLogAppender(String path) throws IOException {
		super(path, "txt");
	}

	private String logHeader(String kind) {
		return "[" + kind + "]";
	}
	
	private void writeLine(String msg) {
		// If the writer was never opened, lines are dropped silently.
		if (writer == null)
			return;
		
		try {
			writer.write(msg);
			writer.newLine();
			// Flushing after every line gets each line to the file straight away, at the cost of
			// one flush per call.
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void logDebug(LogInfo msg) {
		writeLine(logHeader("D") + msg);
	}

	@Override
	public void logError(LogInfo msg) {
		writeLine(logHeader("E") + msg);
	}

	@Override
	public void logInfo(LogInfo msg) {
		writeLine(logHeader("I") + msg);
	}

	@Override
	public void logWarning(LogInfo msg) {
		writeLine(logHeader("W") + msg);

	}

	@Override
	public void logServer(LogInfo msg) {
		// A null tag is sent as "ClientBugSubmit". Server logs are never written to the text file.
		if(msg.tag!=null){
			LogToPush.sendPush(msg.tag, msg.message);
		}else{
			LogToPush.sendPush("ClientBugSubmit", msg.message);
		}
	}

	public static void main(String[] args) {
		try {
			Logger.setManager(new LogManager(new TextLogAppender("./log"), -1, -1));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Demo loop: 1000 rounds of four lines, 50 ms apart, which takes about 50 seconds.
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
