/*
 * Defines how header and body byte arrays are sent to one target, to all targets, or to one target
 * that returns a SkyCmdByte reply. Incoming arrays go to a SkyCmdReceiver, and subclasses share
 * transporterID and cmdReceiver.
 */
package com.obbetia.framework.skysdk.ipc;

import com.obbetia.framework.skysdk.schema.SkyCmdByte;

/**
 * Carries marshalled commands between processes. The transport id is the one the IPC service
 * handed out; received commands go to the receiver set with setReceiver.
 */
public abstract class SkyCmdTransporter {
	public interface SkyCmdReceiver {
		public void onReceive(int source, byte[] header, byte[] body);

		public SkyCmdByte onReceiveSync(int source, byte[] header, byte[] body);
	}

	/**
	 * Holds the invalid id until one is assigned, as SkyCmdTransporterFactory does.
	 */
	protected int transporterID = SkyCmdTransporterIPC.SKY_INVALID_TRANSPORTER_ID;
	protected SkyCmdReceiver cmdReceiver;

	public abstract void send(int target, byte[] inheader, byte[] inbody);

	public abstract void broadcast(byte[] inheader, byte[] inbody);

	public abstract SkyCmdByte sendWithAck(int target, byte[] inheader, byte[] inbody);

	public abstract void onDestroy();

	public abstract int getTransportId();

	public abstract void setReceiver(SkyCmdReceiver receiver);
}
