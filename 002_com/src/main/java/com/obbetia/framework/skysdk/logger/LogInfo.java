/*
 * A plain holder for tag, message and the caller's class, method and line.
 */
package com.obbetia.framework.skysdk.logger;

/**
 * One log line with the place it was logged from.
 */
public class LogInfo {
	public String tag;
	public String message;
	public String className;
	public String methodName;
	public int lineNumber;

	public LogInfo(String tag, String message, StackTraceElement caller) {
		this.tag = tag;
		this.message = message;
		// With a null caller, className and methodName stay null and lineNumber stays 0, so the
		// line prints as "null.null(0)".
		if (caller != null) {
			className = caller.getClassName();
			methodName = caller.getMethodName();
			lineNumber = caller.getLineNumber();
		}
	}

	@Override
	public String toString() {
		return (tag == null ? "" : "[" + tag + "]") + className + "." + methodName + "(" + lineNumber + "): " + message;
	}
}
