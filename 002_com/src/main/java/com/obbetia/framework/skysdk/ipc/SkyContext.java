/*
 * Plain static fields with no locking, which the rest of the channel reads directly;
 * setCmdConnectorListener is the only place that acts on a value as it stores it.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;

/**
 * Process-wide state of the command channel: the application context, the bound IPC service and
 * the connector listener (the SkyActivity or SkyService that registered last) that gets the
 * process's commands.
 */
public class SkyContext {
	public static Context context;
	public static IIPCConnector ipcService;
	static SkyApplication.SkyCmdConnectorListener cmdConnectorListener;

	public static Context getContext() {
		return context;
	}

	public static IIPCConnector getIPCService() {
		return ipcService;
	}

	public static SkyApplication.SkyCmdConnectorListener getCmdConnectorListener() {
		return cmdConnectorListener;
	}

	/**
	 * A listener that registers once the IPC service is bound gets onCmdConnectorInit at once.
	 */
	public static void setCmdConnectorListener(SkyApplication.SkyCmdConnectorListener listener) {
		cmdConnectorListener = listener;
		// If the service is not bound yet, the listener is only stored; null clears the slot and
		// triggers no callback.
		if (ipcService != null && listener != null)
			listener.onCmdConnectorInit();
	}
}
