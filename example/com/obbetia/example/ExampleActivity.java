/*
 * A demonstration activity. Once the connector is ready, onCmdConnectorInit runs each kind of call
 * in turn: an asynchronous send whose ack arrives in onResult, a synchronous exec that returns
 * bytes, a broadcast, then address, player and media API calls. Incoming commands land in
 * onHandler, which sets broadcastBack for ExampleRunner to poll.
 */
package com.obbetia.example;

import com.elraro.framework.player.api.external.SkyPlayerApi;
import com.elraro.media.api.SkyMediaApi;
import com.elraro.user.api.address.SkyAddressApi;
import com.elraro.user.api.address.SkyAddressData;
import com.obbetia.framework.skysdk.ipc.SkyActivity;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;

/**
 * The example app's activity: once the IPC service is bound it sends a command with an ack,
 * executes one that replies and broadcasts one, then calls the user, player and media APIs, and
 * prints what comes back.
 */
public class ExampleActivity extends SkyActivity {
	/**
	 * The target path of the peer module that ExampleRunner registers; the query parameters cmd
	 * and needack are appended to it.
	 */
	static final String PEER = "elraro://com.example.peer/com.example.peer.EchoService";
	/**
	 * Volatile, because the runner's loop reads it while command handling sets it.
	 */
	volatile boolean broadcastBack = false;

	private static String text(byte[] body) {
		// Decodes with the platform default charset; a null body prints as "(none)".
		return body == null ? "(none)" : new String(body);
	}

	@Override
	public void onCmdConnectorInit() {
		System.out.println("app: connected to the IPC service");
		try {
			// needack=true asks for an acknowledgement, which comes back through onResult rather
			// than as a return value.
			SkyApplication.getApplication().sendCommand(this, new SkyCmdURI(PEER + "?cmd=hello&needack=true"), "hi".getBytes());
			// execCommand waits for the reply bytes; the time command is sent with a null body.
			byte[] reply = SkyApplication.getApplication().execCommand(this, new SkyCmdURI(PEER + "?cmd=time"), null);
			System.out.println("app: execCommand time -> " + text(reply));
			SkyApplication.getApplication().broadcastCmd(this, SkyCmdURI.generalBroadcastCmdUri("news"), "tv on".getBytes());

			SkyAddressApi addresses = new SkyAddressApi(this);
			SkyAddressData home = new SkyAddressData();
			home.consignee = "Li Lei";
			addresses.add(home);
			System.out.println("app: addresses -> " + addresses.getAddressList().list.get(0).consignee);
			SkyPlayerApi player = SkyPlayerApi.getInstance(this);
			player.start();
			player.seek(1200);
			System.out.println("app: movie player -> " + player.getPlayerState() + " at " + player.getCurrentPosition());
			System.out.println("app: local media running -> " + new SkyMediaApi(this).localIsRunning());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(String fromtarget, String cmd, byte[] body) {
		System.out.println("app: ack for " + cmd + " from " + fromtarget + " -> " + text(body));
	}

	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		System.out.println("app: got " + cmd + " from " + fromtarget + " -> " + text(body));
		broadcastBack = true;
		return null;
	}

	/**
	 * The state requests do nothing and return null.
	 */
	@Override
	public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
		return null;
	}
}
