package com.obbetia.tvos.ipcservice;

/**
 * Stand-in: one host app of the TV (user, media, movie platform, local media ...) as a module on
 * the IPC stand-in, which routes the commands sent to the module's package to it.
 */
public interface StubModule {
	/**
	 * Answers one command sent to this module's package.
	 * @param from the sender's elraro:// path
	 * @param to the target elraro:// path (package and class)
	 * @param cmd the command name
	 * @param body the command body, never null
	 * @return the reply body, or null for none
	 */
	byte[] onCommand(String from, String to, String cmd, byte[] body);
}
