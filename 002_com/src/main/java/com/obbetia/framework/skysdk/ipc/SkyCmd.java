/*
 * Pairs a SkyCmdHeader with its body bytes. Both are stored and returned by reference, and the
 * setters let either part be swapped after construction.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

/**
 * One command: its header and its body.
 */
public class SkyCmd {
	private SkyCmdHeader cmdHeader;
	private byte[] cmdBody;

	public SkyCmd(SkyCmdHeader header, byte[] body) {
		cmdHeader = header;
		cmdBody = body;
	}

	public SkyCmdHeader getCmdHeader() {
		return cmdHeader;
	}

	public void setCmdHeader(SkyCmdHeader header) {
		cmdHeader = header;
	}

	public byte[] getCmdBody() {
		return cmdBody;
	}

	public void setCmdBody(byte[] body) {
		cmdBody = body;
	}
}
