/*
 * Moves command header and body byte arrays between processes in two ways: direct calls through
 * the binder service from SkyContext.getIPCService(), and broadcasts on the
 * "com.obbetia.elraro.servicebroadcast" action, limited to senders holding BROADCAST_PERMISSION.
 * Incoming commands arrive through either the nested SkyCmdIPCReceiver binder stub or the
 * broadcast receiver, and both forward to the one cmdReceiver set by setReceiver. getInstance
 * lazily builds a shared instance whose constructor registers the broadcast receiver, so
 * SkyContext.context must already be set; onDestroy unregisters it and clears the instance.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.schema.ParcelableUtil;
import com.obbetia.framework.skysdk.schema.SkyCmdByte;

public class SkyCmdTransporterIPC extends SkyCmdTransporter {
	public final static int SKY_INVALID_TRANSPORTER_ID = -1;
	/** Only senders holding this permission can deliver command broadcasts to this process. */
	public final static String BROADCAST_PERMISSION = "com.obbetia.elraro.permission.SERVICE_BROADCAST";
	
	@Override
	public void send(int target, byte[] inheader, byte[] inbody) {
		
		// Does nothing when no IPC service is available, and a RemoteException is only logged, so
		// the caller never learns that the command was not delivered.
		if(SkyContext.getIPCService() != null){
			if(inbody == null)
				inbody = new byte[0];
			try {
				SkyContext.getIPCService().send(target, inheader, inbody);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void broadcast(byte[] inheader, byte[] inbody) {
		// Unlike send, a null body is put into the intent unchanged; the receiving side replaces
		// it with an empty array.
		Intent intent = new Intent("com.obbetia.elraro.servicebroadcast");
		intent.putExtra("source", transporterID);
		intent.putExtra("cmdheader", inheader);
		intent.putExtra("cmdbody", inbody);
		SkyContext.context.sendBroadcast(intent);
	}

	@Override
	public SkyCmdByte sendWithAck(int target, byte[] inheader, byte[] inbody) {
		
		if(SkyContext.getIPCService() != null){
			try {
				if(inbody == null)
					inbody = new byte[0];
				byte[] recbyte = SkyContext.getIPCService().sendWithAck(target, inheader, inbody);
				// An empty reply means the remote side had no result (onReceiveSync answers with a
				// zero-length array in that case), so it is returned as null rather than
				// unmarshalled.
				if(recbyte.length <= 0)
					return null;
				return ParcelableUtil.unmarshall(recbyte, SkyCmdByte.CREATOR);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	private static SkyBoardcastCmdReceiver BCReceiver = null;
	class SkyBoardcastCmdReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			
			// A command with a missing or empty header is dropped; a missing source extra becomes
			// SKY_INVALID_TRANSPORTER_ID.
			int source = intent.getIntExtra("source", SKY_INVALID_TRANSPORTER_ID);
			byte[] header = intent.getByteArrayExtra("cmdheader");
			byte[] body = intent.getByteArrayExtra("cmdbody");
			if(header != null && header.length > 0){
				if(body == null)
					body = new byte[0];
				if(cmdReceiver != null)
					cmdReceiver.onReceive(source, header, body);
			}
			
		}
	}
	@Override
	public void onDestroy() {
		if(BCReceiver != null){
			try {
				SkyContext.context.unregisterReceiver(BCReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(theInstance != null){
				theInstance = null;
			}
		}
	}

	@Override
	public int getTransportId() {
		return transporterID;
	}

	@Override
	public void setReceiver(SkyCmdReceiver receiver) {
		ipcReceiver.setReceiver(receiver);
	}

	private SkyCmdIPCReceiver ipcReceiver = new SkyCmdIPCReceiver();
	/**
	 * cmd receiver
	 */
	public class SkyCmdIPCReceiver extends ICmdReceiver.Stub{

		public void setReceiver(SkyCmdReceiver receiver) {
			cmdReceiver = receiver;
		}

		@Override
		public void onReceive(int source, byte[] header, byte[] body) throws RemoteException {
			if(cmdReceiver != null){
				cmdReceiver.onReceive(source, header, body);
			}
		}

		@Override
		public byte[] onReceiveSync(int source, byte[] header, byte[] body) throws RemoteException {
			if(cmdReceiver != null)
				{
				SkyCmdByte cmd = cmdReceiver.onReceiveSync(source, header, body);
				if(cmd != null)
					return ParcelableUtil.marshall(cmd);
				}
			return new byte[0];
		}
		
	}

	private static SkyCmdTransporterIPC theInstance;
	public SkyCmdTransporterIPC(){
		BCReceiver = new SkyBoardcastCmdReceiver();
		try {
			// If registration fails, the error is only logged and this process receives no command
			// broadcasts.
			SkyContext.context.registerReceiver(BCReceiver,new IntentFilter("com.obbetia.elraro.servicebroadcast"),BROADCAST_PERMISSION,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static SkyCmdTransporterIPC getInstance(){
		if(theInstance == null){
			theInstance = new SkyCmdTransporterIPC();
		}
		return theInstance;
	}
	
	public ICmdReceiver.Stub getIPCReceiver()
	{
		return ipcReceiver;
	}
}
