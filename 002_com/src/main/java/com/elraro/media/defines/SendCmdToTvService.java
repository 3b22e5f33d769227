/*
 * Builds command URIs addressed to the TV service and sends a resource-conflict request through
 * the IPC application, serializing the argument and reading back a Boolean.
 */
package com.elraro.media.defines;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

public class SendCmdToTvService {
	public final static String SERVICE_NAME = "com.elraro.tv/com.elraro.tv.service.SkyTvService";
	public final static String TV_CMD_HEADER = "elraro://" + SERVICE_NAME;
	public final static String TV_BROADCAST_ON_TVSERVICE_START = "TV_BROADCAST_ON_TVSERVICE_START";

	private final static String CMD = "?cmd=";
	private final static String NEEDACK = "&needack=";
	private final static String OVERRIDE = "&override=";

	public static String getCmd(String cmd) {
		return TV_CMD_HEADER + CMD + cmd;
	}

	public static String getCmd(String cmd, boolean needack, boolean override) {
		// For cmd "X", true, false this yields TV_CMD_HEADER +
		// "?cmd=X&needack=true&override=false", with the booleans appended as their text.
		return TV_CMD_HEADER + CMD + cmd + NEEDACK + needack + OVERRIDE + override;
	}

	public static String getCmd(String header, String cmd) {
		return header + CMD + cmd;
	}
	
	public static enum SENDTOTV_CMD {
		TV_CMD_SYSTEM_RESOURCE_CONFLICT_SOLVE,
    }
	
	public static boolean resourceConflictSolve(SkyApplication.SkyCmdConnectorListener connectorCallback,
			SystemApiParamResConflict systemApiParamResConflict){
		try {
			// The command name is the enum constant's name, so renaming the constant changes the
			// URI sent.
			String cmd = getCmd(SENDTOTV_CMD.TV_CMD_SYSTEM_RESOURCE_CONFLICT_SOLVE.toString());
			SkyCmdURI skyCmdURI = new SkyCmdURI(cmd);
			byte[] byteReturn = SkyApplication.getApplication().execCommand(connectorCallback, skyCmdURI,
					SkyObjectByteSerialzie.toBytes(systemApiParamResConflict));
			// If the reply converts to null, unboxing it throws inside this try; that exception,
			// like any other here, is caught and the method returns false.
			return SkyObjectByteSerialzie.toObject(byteReturn, Boolean.class);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
