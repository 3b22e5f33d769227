/*
 * Writes log records as rows of an HTML table in a file that the FileLogAppender superclass opens
 * with an html extension, and sends server-level logs out through LogToPush instead. Each level
 * method first stores a one-letter type and a row color in two instance fields. It then calls
 * writeLine, which reads those fields to build the row. The fields must therefore be set
 * immediately before each write.
 */
package com.obbetia.framework.skysdk.logger;

import java.io.IOException;

public class HTMLLogAppender extends FileLogAppender {

    /**
     * Holds the level letter for the first cell and is overwritten by every level method just
     * before its writeLine call; logColor is handled the same way.
     */
    private String logType;
    private String logColor;

    public HTMLLogAppender(String fileName) throws IOException {
        super(fileName, "html");
        // The opening table tag is written once, before any row, through the writer that the
        // superclass constructor set up.
        writer.write("<table border='0' cellpadding='0' cellspacing='1' bgcolor='#b1c8d6'>");
    }

    private void writeLine(LogInfo logInfo) {
        // Returns without writing when there is no writer, so logging stays a no-op rather than
        // throwing.
        if (writer == null) {
            return;
        }

        try {
            writer.write("<tr bgcolor=" + logColor + ">\n" +
                    "\t<td width='5%' align='center'>" + logType + "</td>\n" +
                    "\t<td width='20%' align='center'>" + logInfo.className + "</td>\n" +
                    "\t<td width='10%' align='center'>" + logInfo.methodName + "</td>\n" +
                    "\t<td width='5%' align='center'>" + logInfo.lineNumber + "</td>\n" +
                    "\t<td width='60%' align='left'>" + logInfo.message + "</td>\n" +
                    "</tr>\n"
            );

            // Flushing after every row puts each record on disk as soon as it is logged.
            writer.flush();
        } catch (IOException e) {
            // Write failures are printed and swallowed, so a broken file never stops the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void logDebug(LogInfo logInfo) {
        logType = "D";
        logColor = "#E6E6FA";
        writeLine(logInfo);
    }

    @Override
    public void logError(LogInfo logInfo) {
        logType = "E";
        logColor = "#FF0000";
        writeLine(logInfo);
    }

    @Override
    public void logInfo(LogInfo logInfo) {
        logType = "I";
        logColor = "#32CD32";
        writeLine(logInfo);
    }

    @Override
    public void logWarning(LogInfo logInfo) {
        logType = "W";
        logColor = "#FFFF00";
        writeLine(logInfo);
    }

	@Override
	public void logServer(LogInfo logInfo) {
        // Server logs never reach the HTML file; a null tag falls back to the fixed tag
        // ClientBugSubmit.
        if(logInfo.tag != null)
        {
            LogToPush.sendPush(logInfo.tag, logInfo.message);
        }
        else
        	LogToPush.sendPush("ClientBugSubmit", logInfo.message);
	}

    public static void main(String[] args) {
        try {
            // The manager must be installed before the Logger calls below so that they have an
            // appender.
            Logger.setManager(new LogManager(new HTMLLogAppender("./log"), 5, 8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.info("This is info");
        Logger.error("This is a error");
        Logger.warning("This is warning");
        Logger.debug("This is debug");
    }
}
