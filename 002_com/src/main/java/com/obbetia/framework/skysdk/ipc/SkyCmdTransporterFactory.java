/*
 * Returns the single SkyCmdTransporterIPC instance after overwriting its id, so each call rebinds
 * the same object to the latest id.
 */
package com.obbetia.framework.skysdk.ipc;

/**
 * Gives the process's transporter, bound to the transport id the IPC service handed out.
 */
public class SkyCmdTransporterFactory {
	public static SkyCmdTransporter createTransporter(int transportId) {
		SkyCmdTransporterIPC transporter = SkyCmdTransporterIPC.getInstance();
		transporter.transporterID = transportId;
		return transporter;
	}
}
