/*
 * Gives each Robolectric test a freshly connected SDK host. connect() first clears what a previous
 * run left in the shared singletons. It then makes bindService for the IPC intent return the
 * in-process SkyIPCService binder, and only afterwards starts SkyApplication, so the SDK's bind
 * finds that binder. HostActivity is the receiving end: each callback is logged in calls and
 * answers with its own name, so tests can check both what arrived and which method handled it.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.obbetia.tvos.ipcservice.SkyIPCService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: inside a Robolectric test, connect() plays the host's part for the SDK. It drops
 * what an earlier connect() left in the process-wide singletons, grants the app the permission
 * that command broadcasts need, binds the IPC stand-in (SkyIPCService) for the service intent
 * com.elraro.ipc/com.obbetia.tvos.ipcservice.SkyIPCService, starts a SkyApplication (onCreate
 * starts SkyCmdProcessInstance), creates a HostActivity, idles the main looper until
 * onCmdConnectorInit and returns the connected activity.
 */
public class IpcTestHost {
	/**
	 * These two together name the intent and the component that connect() registers the binder
	 * under, so both must stay identical for the binding to match.
	 */
	public static final String IPC_PACKAGE = "com.elraro.ipc";
	public static final String IPC_SERVICE = "com.obbetia.tvos.ipcservice.SkyIPCService";

	/** A SkyActivity that records each call as "method cmd body" and answers with the method name. */
	public static class HostActivity extends SkyActivity {
		/**
		 * Written by onCmdConnectorInit and polled by connect(); volatile so the polling thread
		 * sees the write.
		 */
		public volatile boolean connected;
		/**
		 * Synchronized because callbacks may arrive on a thread other than the test's, and the
		 * broadcast tests poll this list while delivery is running.
		 */
		public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * A null body is logged as empty, so onHandler for cmd x with no body adds "onHandler x "
		 * with a trailing space. A ping result of "re:ping:x" adds "onResult ping re:ping:x" and
		 * returns the bytes of "onResult".
		 */
		private byte[] record(String method, String cmd, byte[] body) {
			calls.add(method + " " + cmd + " " + (body == null ? "" : new String(body)));
			return method.getBytes();
		}

		@Override
		public void onCmdConnectorInit() {
			connected = true;
		}

		@Override
		public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
			return record("onHandler", cmd, body);
		}

		@Override
		public void onResult(String fromtarget, String cmd, byte[] body) {
			record("onResult", cmd, body);
		}

		@Override
		public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
			return record("requestPause", cmd, body);
		}

		@Override
		public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
			return record("requestResume", cmd, body);
		}

		@Override
		public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
			return record("requestRelease", cmd, body);
		}

		@Override
		public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
			return record("requestStartToVisible", cmd, body);
		}

		@Override
		public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
			return record("requestStartToForground", cmd, body);
		}
	}

	public static SkyApplication.SkyCmdConnectorListener connect() {
		reset();
		Application host = RuntimeEnvironment.getApplication();
		// Command broadcasts are only delivered while this permission is held; SkyIpcTest denies
		// it again to check the other case.
		shadowOf(host).grantPermissions(SkyCmdTransporterIPC.BROADCAST_PERMISSION);
		Intent intent = new Intent().setClassName(IPC_PACKAGE, IPC_SERVICE);
		ServiceController<SkyIPCService> ipc = Robolectric.buildService(SkyIPCService.class, intent);
		// The binder is taken from the service instance before create() and is returned for any
		// bindService made with an equal intent.
		shadowOf(host).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(IPC_PACKAGE, IPC_SERVICE), ipc.get().onBind(intent));
		ipc.create();
		try {
			// Builds a real SkyApplication attached to the Robolectric context and runs its
			// onCreate by hand; the reflective failures that newApplication declares become an
			// unchecked error.
			Instrumentation.newApplication(SkyApplication.class, host).onCreate();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// onCmdConnectorInit may still be pending on the main looper at this point, hence the loop
		// below.
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).create().get();
		// Each idle runs the tasks queued on the main looper; the limit of 20 rounds makes a
		// broken binding fail quickly instead of hanging.
		for (int i = 0; i < 20 && !activity.connected; i++)
			shadowOf(Looper.getMainLooper()).idle();
		if (!activity.connected)
			throw new IllegalStateException("onCmdConnectorInit did not fire");
		return activity;
	}

	/** Stops the channel that an earlier connect() started in this process. */
	private static void reset() {
		// Stops the previous channel before the singletons are nulled, so its process instance is
		// torn down rather than just dropped; on the first run there is nothing to stop.
		ICmdBaseProceess previous = SkyApplication.getApplication();
		if (previous instanceof SkyCmdProcessInstance)
			((SkyCmdProcessInstance) previous).onDestory();
		SkyCmdProcessInstance.cleanInstance();
		SkyApplication.setCmdBaseProcess(null);
		SkyContext.ipcService = null;
		SkyContext.cmdConnectorListener = null;
	}
}
