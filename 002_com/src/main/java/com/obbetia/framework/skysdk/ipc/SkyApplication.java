/*
 * Static state shared across the process: the running application, the command-process object set
 * through setCmdBaseProcess, and a list of registered services. onCreate records the instance and
 * hands connector to SkyCmdProcessInstance. From then on, every channel event passes through
 * connector to the listener SkyContext holds at that moment, or is dropped when there is none.
 */
package com.obbetia.framework.skysdk.ipc;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application of an app built on the SDK. onCreate starts the process's command channel
 * (SkyCmdProcessInstance), which binds the IPC service; the channel's events go to the connector
 * listener registered through SkyContext (a SkyActivity or SkyService).
 */
public class SkyApplication extends Application {
	/**
	 * One method per channel event. The methods that return bytes give the reply to send back, and
	 * connector returns null for them when no listener is set.
	 */
	public interface SkyCmdConnectorListener {
		public void onCmdConnectorInit();

		public String getCmdClassName();

		public byte[] onHandler(String fromtarget, String cmd, byte[] body);

		public void onResult(String fromtarget, String cmd, byte[] body);

		public byte[] requestPause(String fromtarget, String cmd, byte[] body);

		public byte[] requestResume(String fromtarget, String cmd, byte[] body);

		public byte[] requestRelease(String fromtarget, String cmd, byte[] body);

		public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body);

		public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body);
	}

	private static SkyApplication instance;
	/**
	 * Null until setCmdBaseProcess runs, so getApplication returns null before then.
	 */
	private static ICmdBaseProceess cmdBaseProcess;
	/**
	 * Kept in registration order; the last entry becomes the fallback listener when the current
	 * one unregisters.
	 */
	private List<SkyService> services = new ArrayList<SkyService>();

	public static SkyApplication getInstance() {
		return instance;
	}

	public static ICmdBaseProceess getApplication() {
		return cmdBaseProcess;
	}

	public static void setCmdBaseProcess(ICmdBaseProceess process) {
		cmdBaseProcess = process;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before the channel starts, so getInstance is already non-null for
		// anything that call triggers.
		instance = this;
		SkyCmdProcessInstance.getCmdProcessInstance(this, connector);
	}

	public void registerServiceName(SkyService service) {
		services.add(service);
	}

	public void unRegisterServiceName(SkyService service) {
		// The service is removed before the fallback is picked so it cannot pick itself. With [A,
		// B] and B current, B leaves and A takes commands; with [B] alone, the listener becomes
		// null.
		services.remove(service);
		// A destroyed service gets no more commands: the service started last takes them.
		if (SkyContext.cmdConnectorListener == service)
			SkyContext.cmdConnectorListener = services.isEmpty() ? null : services.get(services.size() - 1);
	}

	/**
	 * The process's listener: it hands the channel's events to the connector listener registered
	 * through SkyContext.
	 */
	private SkyCmdProcessInstance.SkyCmdProcessInstanceListener connector = new SkyCmdProcessInstance.SkyCmdProcessInstanceListener() {
		// Returns null when SkyContext holds connector itself, so a call never forwards back to
		// itself in a loop.
		private SkyCmdConnectorListener current() {
			SkyCmdConnectorListener listener = SkyContext.getCmdConnectorListener();
			return listener == this ? null : listener;
		}

		@Override
		public void onCmdConnectorInit() {
			SkyCmdConnectorListener listener = current();
			if (listener != null)
				listener.onCmdConnectorInit();
		}

		@Override
		public String getCmdClassName() {
			SkyCmdConnectorListener listener = current();
			// Without a listener, the application's runtime class name is reported, such as the
			// name of a subclass declared for the app.
			return listener != null ? listener.getCmdClassName() : SkyApplication.this.getClass().getName();
		}

		@Override
		public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
			SkyCmdConnectorListener listener = current();
			return listener != null ? listener.onHandler(fromtarget, cmd, body) : null;
		}

		@Override
		public void onResult(String fromtarget, String cmd, byte[] body) {
			SkyCmdConnectorListener listener = current();
			if (listener != null)
				listener.onResult(fromtarget, cmd, body);
		}

		@Override
		public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
			SkyCmdConnectorListener listener = current();
			return listener != null ? listener.requestPause(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
			SkyCmdConnectorListener listener = current();
			return listener != null ? listener.requestResume(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
			SkyCmdConnectorListener listener = current();
			return listener != null ? listener.requestRelease(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
			SkyCmdConnectorListener listener = current();
			return listener != null ? listener.requestStartToVisible(fromtarget, cmd, body) : null;
		}

		@Override
		public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
			SkyCmdConnectorListener listener = current();
			return listener != null ? listener.requestStartToForground(fromtarget, cmd, body) : null;
		}
	};
}
