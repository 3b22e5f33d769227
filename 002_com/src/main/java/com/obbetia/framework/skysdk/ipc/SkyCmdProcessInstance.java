/*
 * Connects an app process to a remote IPC service and turns its listener's calls into commands.
 * The singleton binds the service, retrying through a watchdog until the connection arrives. On
 * connection it creates a SkyCmdHandler for the returned transport id, registers itself as that
 * handler's listener and as the IPC receiver under the module package, then tells the app listener
 * it is ready. Incoming commands are parsed from their target path and passed to the app listener
 * when its class name matches, with state names mapped to lifecycle requests. Outgoing send,
 * broadcast and exec calls build headers whose source path is the module package plus the
 * listener's class name.
 */
package com.obbetia.framework.skysdk.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.crashhandler.TCLogCrashHandler;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.schema.Priority;
import com.obbetia.framework.skysdk.schema.SkyCmdHeader;

import java.lang.ref.SoftReference;
import java.net.URISyntaxException;

public class SkyCmdProcessInstance implements SkyCmdHandler.SkyCmdResListener,SkyCmdHandler.SkyCmdHandlerListener,ICmdBaseProceess  {
	public interface SkyCmdProcessInstanceListener extends
			SkyApplication.SkyCmdConnectorListener {
		public void onCmdConnectorInit();
	}

	/**
	 * Only the first getCmdProcessInstance call creates the instance; the arguments of later
	 * calls, package names included, are ignored until cleanInstance or onDestory clears it.
	 */
	private static SkyCmdProcessInstance cmdInstance;
	private SkyCmdHandler cmdHandler = null;
	private BindWatchDog bindWatchDog;
	/**
	 * Held softly, so get may return null once memory is reclaimed; the callers here check for
	 * that, and getCmdConnectorListener passes null on.
	 */
	private SoftReference<SkyCmdProcessInstanceListener> cmdConnectorListener;
	/**
	 * The default priority of commands and replies; those to a package containing "com.elraro"
	 * use MAX.
	 */
	private static Priority priority = Priority.MIN;
	private String bindPackageName = null;//外部绑定的pkg
	private String modulePackageName = null;	//上报到外部的pkg
	private TCLogCrashHandler logCrashHandler;
	
	private SkyCmdProcessInstance(Context mContext,
			SkyCmdProcessInstanceListener connectorListener) {
		// The application context goes into SkyContext for binding, unbinding and package lookups;
		// the bind is started before the crash handler is activated.
		SkyContext.context = mContext.getApplicationContext();
		cmdConnectorListener = new SoftReference<SkyCmdProcessInstanceListener>(
				connectorListener);
		SkyContext.setCmdConnectorListener(connectorListener);
		SkyApplication.setCmdBaseProcess(this);
		
		initSkyCmdConnector();
		
		if (  logCrashHandler == null ) {
			logCrashHandler = new TCLogCrashHandler();
		}
		logCrashHandler.active(mContext.getApplicationContext());
	}
	
	private SkyCmdProcessInstance(Context mContext,
			SkyCmdProcessInstanceListener connectorListener,String bindPkgName, String modulePkgName) {
		SkyContext.context = mContext.getApplicationContext();
		cmdConnectorListener = new SoftReference<SkyCmdProcessInstanceListener>(
				connectorListener);
		SkyContext.setCmdConnectorListener(connectorListener);
		SkyApplication.setCmdBaseProcess(this);
		// Package names are set before initSkyCmdConnector so the watchdog's bind uses
		// bindPackageName.
		this.bindPackageName = bindPkgName;
		this.modulePackageName = modulePkgName;
		
		initSkyCmdConnector();
		
		if (  logCrashHandler == null ) {
			logCrashHandler = new TCLogCrashHandler();
		}
		logCrashHandler.active(mContext.getApplicationContext());
	}	
	
	/**
	 * destroy the singleton CmdInstance
	 */
	public static void cleanInstance() {
		// Only clears the reference; nothing is unbound or destroyed.
		cmdInstance = null;
	}

	/**
	 * get the singleton CmdInstance
	 * 
	 * @param mContext
	 * @param cmdConnectorListener
	 * @return SkyCmdProcessInstance
	 */
	public static SkyCmdProcessInstance getCmdProcessInstance(Context mContext,SkyCmdProcessInstanceListener cmdConnectorListener) {
		if (cmdInstance == null) {
			cmdInstance = new SkyCmdProcessInstance(mContext, cmdConnectorListener);
		}
		return cmdInstance;
	}

	/**
	 * get the singleton CmdInstance
	 * 
	 * @param mContext
	 * @param cmdConnectorListener
	 * @param bindPkgName 绑定的pkg
	 * @param modulePkgName 上报到外部的pkg
	 * @return SkyCmdProcessInstance
	 */
	public static SkyCmdProcessInstance getCmdProcessInstance(Context mContext,SkyCmdProcessInstanceListener cmdConnectorListener, String bindPkgName, String modulePkgName) {
		if (cmdInstance == null) {
			cmdInstance = new SkyCmdProcessInstance(mContext, cmdConnectorListener, bindPkgName, modulePkgName);
		}
		return cmdInstance;
	}
	
	public void setUserCrashHandler( TCLogCrashHandler.UserCrashListener listener ) {
    	if (logCrashHandler != null ) {
    		logCrashHandler.setCrashListener(  listener );
    	}
	}
	
	public void onDestory() {
		//destroy the cmd channel
		if (cmdHandler != null) {
			// Tears down the handler's transporter and loop thread, then clears the field so later
			// send, broadcast and exec calls do nothing.
			cmdHandler.onDestory();
			cmdHandler = null;
		}
		//stop connect timer
		if (bindWatchDog != null) {
			// Stopping the watchdog first keeps a pending retry from binding again after the
			// unbind.
			bindWatchDog.stopWatchDog();					
			// Unbinding is attempted once a bind request succeeded, connected or not, and any
			// failure is only printed.
			if (bindWatchDog.isBound) {
				try {
					SkyContext.context.unbindService(mConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		//destroy the singleton instance
		if (cmdInstance != null )
			cmdInstance = null;
		
		if ( logCrashHandler != null) {
			logCrashHandler.deactive();
		}
	}

	private void initSkyCmdConnector() {
		bindWatchDog = new BindWatchDog();
		bindWatchDog.startWatchDog();
	}

	private String getModulePackage() {
		if (this.modulePackageName != null) {
			return this.modulePackageName;
		}
		
		// Without an override the module is reported under this app's own package name.
		return SkyContext.context.getPackageName();
	}
	
	public SkyApplication.SkyCmdConnectorListener getCmdConnectorListener() {
		return cmdConnectorListener.get();
	}
	
	final class BindWatchDog implements Runnable {
		/**
		 * A Handler built with no Looper argument posts to the Looper of the thread that creates
		 * the instance, so that thread must have one.
		 */
		Handler watchDogHandler = new Handler();
		int ONE_SECOND = 1000;
		int TIMEOUT_SECOND = 5000;
		boolean isBindSuccess = false;
		boolean isBound = false;
		public void run() {
			// Each pass binds again until stopWatchDog sets isBindSuccess. A refused bind retries
			// after one second; an accepted bind is checked again after five seconds, and if
			// onServiceConnected has not arrived by then it binds again.
			if (!isBindSuccess) {
				Intent serviceIntent = new Intent();					
				// bindPackageName, when given, replaces the default service package; the service
				// class name is the same either way.
				if (bindPackageName != null) {
					serviceIntent.setClassName(bindPackageName, "com.obbetia.tvos.ipcservice.SkyIPCService");					
				}else {
					serviceIntent.setClassName("com.elraro.ipc", "com.obbetia.tvos.ipcservice.SkyIPCService");
				}
				boolean bindsuccess = SkyContext.context.bindService(serviceIntent,mConnection, Context.BIND_AUTO_CREATE);
				SkyLogger.i("ELRARO", "bind service success? : " + bindsuccess);
				if (!bindsuccess) {
					watchDogHandler.postDelayed(this, ONE_SECOND);
				} else {
					isBound = true;
					SkyLogger.i("ELRARO","start bind service timeout watchdog: " + SkyContext.context.getPackageName());
					watchDogHandler
							.postDelayed(this,TIMEOUT_SECOND);
				}					
			}
		}

		public void startWatchDog() {
			watchDogHandler.post(this);
		}

		public void stopWatchDog() {
			// Called both on connection and on destroy; afterwards run does nothing.
			isBindSuccess = true;
			watchDogHandler.removeCallbacks(this);
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bindWatchDog.stopWatchDog();
			// The transport id comes from the service, so each connection builds a new
			// SkyCmdHandler; the app listener is told only after the receiver is registered.
			SkyContext.ipcService = IIPCConnector.Stub.asInterface(service);
			try {
				int transportid = SkyContext.ipcService.getTransportID();
				cmdHandler = new SkyCmdHandler(transportid);
				cmdHandler.setListener(SkyCmdProcessInstance.this);
				SkyContext.ipcService.addReceiver(transportid,getModulePackage(),SkyCmdTransporterIPC.getInstance().getIPCReceiver());	//注册, id, pkg, Receiver
				dispatchCmdConnectInit();
			} catch (RemoteException e) {
				SkyLogger.e("ELRARO", "bind service throws  RemoteException "+ e.getMessage());
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only removes the receiver; cmdHandler is kept and nothing rebinds here.
			try {
				if (SkyContext.ipcService != null
						&& cmdHandler != null) {
					SkyContext.ipcService.removeReceiver(cmdHandler.getTransportId());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private void dispatchCmdConnectInit() {
		if (cmdConnectorListener != null && cmdConnectorListener.get() != null) {
			cmdConnectorListener.get().onCmdConnectorInit();
		}
	}

	@Override
	public SkyCmd onHandler(SkyCmd command) {
		if (command != null) {
			String frompath = command.getCmdHeader().getFrom().toString();
			String topath = command.getCmdHeader().getTo();
			try {
				SkyCmdURI cmduri = new SkyCmdURI(topath);
				// Broadcasts go straight to the listener's generic onHandler, without class
				// matching, and get no reply.
				if (cmduri.isBroadcastUri()) {
					// brocast
					onBroadcast(frompath, cmduri.getCmd(), command.getCmdBody());
					return null;
				}
				String toClass = cmduri.getTargetClassName();
				// Null when the target class is not the listener's; the reply is still built, with
				// a null body.
				byte[] body = onHandler(toClass, frompath, cmduri.getCmd(),
						command.getCmdBody());
				SkyCmdURI fromuri = new SkyCmdURI(frompath);
				String topackagename = fromuri.getCmdPackage();
				Priority priority = SkyCmdProcessInstance.priority;
				// Reply priority follows the sender's package: a sender under com.elraro gets MAX,
				// others the static default.
				if (topackagename.contains("com.elraro"))
					priority = Priority.MAX;
				String resfrompath = "elraro://"
						+ getModulePackage() + "/" + toClass;
				String restopath = frompath;
				SkyCmdHeader header = new SkyCmdHeader(resfrompath, restopath,
						cmduri.getCmd(), priority, false, false);
				return new SkyCmd(header, body);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyCmdURI.SkyCmdPathErrorException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void onBroadcast(String fromtarget, String cmd, byte[] body) {
		if (cmdConnectorListener != null && cmdConnectorListener.get() != null) {
			cmdConnectorListener.get().onHandler(fromtarget, cmd, body);
		}
	}

	@Override
	public void onResult(SkyCmd ack) {
		if (ack != null) {
			String frompath = ack.getCmdHeader().getFrom().toString();
			String topath = ack.getCmdHeader().getTo();
			try {
				// Routes the reply by the class in its target path, the same check used for
				// incoming commands.
				SkyCmdURI cmduri = new SkyCmdURI(topath);
				String toClass = cmduri.getTargetClassName();
				onResult(toClass, frompath, ack.getCmdHeader().getCmd()
						.toString(), ack.getCmdBody());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyCmdURI.SkyCmdPathErrorException e) {
				e.printStackTrace();
			}
		}
	}

	private byte[] onHandler(String classname, String fromtarget, String cmd,
			byte[] body) {
		if ((cmdConnectorListener != null)
				&& (cmdConnectorListener.get() != null)
				&& (cmdConnectorListener.get().getCmdClassName()
						.equals(classname))) {
			SkyStateEnum state = null;
			try {
				// valueOf throws for any name outside SkyStateEnum, which leaves state null and
				// sends the command to the generic onHandler.
				state = SkyStateEnum.valueOf(cmd);
			} catch (Exception e) {
			}
			if (state == null) {
				return cmdConnectorListener.get().onHandler(fromtarget, cmd,
						body);
			}
			switch (state) {
			case pause:
				return cmdConnectorListener.get().requestPause(fromtarget, cmd,
						body);
			case resume:
				return cmdConnectorListener.get().requestResume(fromtarget,
						cmd, body);
			case release:
				return cmdConnectorListener.get().requestRelease(fromtarget,
						cmd, body);
			case restart_to_visible:
				return cmdConnectorListener.get().requestStartToVisible(
						fromtarget, cmd, body);
			case restart_to_forground:
				return cmdConnectorListener.get().requestStartToForground(
						fromtarget, cmd, body);
			default:
				return cmdConnectorListener.get().onHandler(fromtarget, cmd,
						body);
			}
		}
		return null;
	}

	private void onResult(String classname, String fromtarget, String cmd,
			byte[] body) {
		if ((cmdConnectorListener != null)
				&& (cmdConnectorListener.get() != null)
				&& (cmdConnectorListener.get().getCmdClassName()
						.equals(classname))) {
			cmdConnectorListener.get().onResult(fromtarget, cmd, body);
		}
	}

	public void sendCommand(SkyCmdURI cmduri, byte[] body) {
		// Until the service is connected and the listener is still reachable, the call returns
		// without sending anything.
		if (cmdHandler != null && cmdConnectorListener != null
				&& cmdConnectorListener.get() != null
				&& SkyContext.ipcService != null) {
			String topackagename = cmduri.getCmdPackage();
			try {
				// The target transport id is looked up by package name from the service on every
				// call.
				int target = SkyContext.ipcService
						.getTargetTransportID(topackagename);
				Priority priority = SkyCmdProcessInstance.priority;
				if (topackagename.contains("com.elraro"))
					priority = Priority.MAX;
				String frompath = "elraro://"
						+ getModulePackage() + "/"
						+ cmdConnectorListener.get().getCmdClassName();
				SkyCmdHeader header = new SkyCmdHeader(frompath,
						cmduri.getCmdUrl(), cmduri.getCmd(), priority,
						cmduri.isCmdNeedAck(), cmduri.isCmdIsOverride());
				SkyCmd sendcmd = new SkyCmd(header, body);
				// Passing this as the result listener routes any ack, when the URI asks for one,
				// back to onResult and from there to the app listener.
				cmdHandler.sendCommand(target, sendcmd, this);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sendCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri, byte[] body) {
		sendCommand(cmduri, body);
	}
	
	public void broadcastCmd(SkyCmdURI cmduri, byte[] body) {
		if (cmdHandler != null && cmdConnectorListener != null
				&& cmdConnectorListener.get() != null) {
			String frompath = "elraro://"
					+ getModulePackage() + "/"
					+ cmdConnectorListener.get().getCmdClassName();
			// Broadcasts always use MID priority with ack and override off, and need no target
			// lookup, so ipcService is not checked.
			SkyCmdHeader header = new SkyCmdHeader(frompath, cmduri.getCmdUrl(),
					cmduri.getCmd(), Priority.MID, false, false);
			SkyCmd command = new SkyCmd(header, body);
			cmdHandler.broadcast(command);
		}
	}
	
	@Override
	public void broadcastCmd(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri,byte[] body) {
		broadcastCmd(cmduri, body);
	}

	public byte[] execCommand(SkyCmdURI cmduri, byte[] body) {
		if (cmdHandler != null && cmdConnectorListener != null
				&& cmdConnectorListener.get() != null
				&& SkyContext.ipcService != null) {
			String topackagename = cmduri.getCmdPackage();
			try {
				int target = SkyContext.ipcService
						.getTargetTransportID(topackagename);
				Priority priority = SkyCmdProcessInstance.priority;
				if (topackagename.contains("com.elraro"))
					priority = Priority.MAX;
				String frompath = "elraro://"
						+ getModulePackage() + "/"
						+ cmdConnectorListener.get().getCmdClassName();
				SkyCmdHeader header = new SkyCmdHeader(frompath,
						cmduri.getCmdUrl(), cmduri.getCmd(), priority,cmduri.isCmdNeedAck(), cmduri.isCmdIsOverride());
				SkyCmd execmd = new SkyCmd(header, body);
				// Blocks until the transporter returns; with no reply or an empty reply, the body
				// returned here is null.
				SkyCmd rescmd = cmdHandler.execCommand(target, execmd);
				if (rescmd == null)
					return null;
				return rescmd.getCmdBody();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public byte[] execCommand(SkyApplication.SkyCmdConnectorListener listener, SkyCmdURI cmduri,byte[] body) {
		return execCommand(cmduri, body);
	}
}
