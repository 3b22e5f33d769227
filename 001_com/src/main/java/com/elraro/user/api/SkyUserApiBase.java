/*
 * Base for calls to the user service. An action name becomes a command URI, which is sent one-way
 * with sendCmd or run for a reply with execCmd. Both report through the listener given at
 * construction.
 */
package com.elraro.user.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.elraro.user.data.ULog;

import java.net.URISyntaxException;

public class SkyUserApiBase {
	public static final String TAG = "TCUserApi";
	private SkyApplication.SkyCmdConnectorListener listener;
	public SkyUserApiBase(SkyApplication.SkyCmdConnectorListener cb){
		listener = cb;
	}
	/**
	 * If the URI cannot be built, the error is logged and the command is dropped.
	 */
	protected void sendCmd(String action,byte[] data){
		SkyCmdURI uri = getUserUri(action);
		if(uri==null){
			ULog.e(TAG, "sendCmd(), uri is null");
			return;
		}
		SkyApplication.getApplication().sendCommand(listener, uri, data);
	}
	/**
	 * Returns the service's reply bytes, or null when the URI could not be built.
	 */
	protected byte[] execCmd(String action,byte[] data){
		SkyCmdURI uri = getUserUri(action);
		if(uri==null){
			ULog.e(TAG, "execCmd(), uri is null");
			return null;
		}
		return SkyApplication.getApplication().execCommand(listener, uri, data);
	}
	private SkyCmdURI getUserUri(String action){
		SkyCmdURI uri = null;
		try {
			// The action is appended without encoding, so characters not allowed in a URI make
			// this throw and the method return null.
			uri = new SkyCmdURI("elraro://com.elraro.user/com.elraro.user.UserService?cmd="+action);
		} catch (URISyntaxException e) {
			ULog.e(TAG, "URISyntaxException = "+e.getMessage());
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			ULog.e(TAG, "SkyCmdPathErrorException = "+e.getMessage());
		}
		return uri;
	}
}
