/*
 * The base for appenders that write to one file. The constructor creates any missing parent
 * directories and opens a buffered writer in append mode, which subclasses write through.
 */
package com.obbetia.framework.skysdk.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A log appender that writes to the file "path.extension", opened for appending.
 */
public abstract class FileLogAppender {
	protected BufferedWriter writer;

	public FileLogAppender(String path, String extension) throws IOException {
		// For example, path "/data/log/app" with extension "txt" gives /data/log/app.txt.
		File file = new File(path + "." + extension);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			// If the directory is not created, the FileWriter below throws an IOException out of
			// the constructor.
			dir.mkdirs();
		}
		writer = new BufferedWriter(new FileWriter(file, true));
	}

	public abstract void logDebug(LogInfo logInfo);

	public abstract void logError(LogInfo logInfo);

	public abstract void logInfo(LogInfo logInfo);

	public abstract void logWarning(LogInfo logInfo);

	public abstract void logServer(LogInfo logInfo);
}
