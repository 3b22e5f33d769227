/*
 * Three send paths for a command addressed by a SkyCmdURI with a byte body. Only execCommand hands
 * back reply bytes, and each one takes the caller's connector listener.
 */
package com.obbetia.framework.skysdk.ipc;

/**
 * The process side of the command channel that the APIs reach through SkyApplication.getApplication().
 */
public interface ICmdBaseProceess {
	public void sendCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri, byte[] body);

	public byte[] execCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri, byte[] body);

	public void broadcastCmd(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri, byte[] body);
}
