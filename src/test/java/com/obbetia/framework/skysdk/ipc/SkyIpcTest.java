/*
 * Exercises the IPC command channel end to end. setUp registers a test peer module inside
 * SkyIPCService and connects a HostActivity. Each test then sends, executes or broadcasts commands
 * through SkyApplication and asserts what the peer module and the activity's calls list received.
 * Replies come back as execCommand return values, or as onResult calls when needack is set.
 * Commands addressed to this app's own classes are routed to the matching request method of the
 * target component.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.obbetia.tvos.ipcservice.SkyIPCService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkyIpcTest {
	/**
	 * Target URI of the module that setUp registers under package com.test.peer; each command
	 * appends its query to this URI.
	 */
	private static final String PEER = "elraro://com.test.peer/com.test.peer.Peer";
	private final List<String> peerGot = Collections.synchronizedList(new ArrayList<String>());
	private IpcTestHost.HostActivity activity;

	/**
	 * A SkyService that connects through the same channel; its onHandler answer "service" shows
	 * that an exec reached this object rather than the activity.
	 */
	public static class TestService extends SkyService {
		volatile boolean connected;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCmdConnectorInit() {
			connected = true;
		}

		public byte[] onHandler(String f, String cmd, byte[] b) { return "service".getBytes(); }
		public void onResult(String f, String cmd, byte[] b) {}
		public byte[] requestPause(String f, String cmd, byte[] b) { return null; }
		public byte[] requestResume(String f, String cmd, byte[] b) { return null; }
		public byte[] requestRelease(String f, String cmd, byte[] b) { return null; }
		public byte[] requestStartToVisible(String f, String cmd, byte[] b) { return null; }
		public byte[] requestStartToForground(String f, String cmd, byte[] b) { return null; }
	}

	@Before
	public void setUp() {
		// Registered before connect() so it is in place when the channel comes up. It logs "from
		// cmd body" and replies "re:cmd:body": cmd get with body y gives "re:get:y". The one
		// exception is cmd none, which returns null.
		SkyIPCService.registerModule("com.test.peer", (from, to, cmd, body) -> {
			peerGot.add(from + " " + cmd + " " + new String(body));
			return cmd.equals("none") ? null : ("re:" + cmd + ":" + new String(body)).getBytes();
		});
		activity = (IpcTestHost.HostActivity) IpcTestHost.connect();
	}

	private static SkyCmdURI uri(String path) throws Exception {
		return new SkyCmdURI(path);
	}

	private String self(String className, String cmd) {
		return "elraro://" + SkyContext.getContext().getPackageName() + "/" + className + "?cmd=" + cmd;
	}

	@Test
	public void connectFiresInitOnceBound() throws Exception {
		assertTrue(activity.connected);
		assertNotNull(SkyContext.getIPCService());
		// Built after connect(), so the channel already exists and onCmdConnectorInit fires during
		// create().
		TestService service = Robolectric.buildService(TestService.class).create().get();
		assertTrue(service.connected);
		assertArrayEquals("service".getBytes(), SkyApplication.getApplication().execCommand(service,
				uri(self(TestService.class.getName(), "x")), null));
		// Destroying the service leaves no connector listener registered.
		service.onDestroy();
		assertNull(SkyContext.getCmdConnectorListener());
	}

	@Test
	public void sendWithAckReachesOnResult() throws Exception {
		// needack=true makes the peer's reply come back to the sender as an onResult call.
		SkyApplication.getApplication().sendCommand(activity, uri(PEER + "?cmd=ping&needack=true"), "x".getBytes());
		String from = "elraro://" + SkyContext.getContext().getPackageName() + "/" + IpcTestHost.HostActivity.class.getName();
		assertEquals(Collections.singletonList(from + " ping x"), peerGot);
		assertEquals(Collections.singletonList("onResult ping re:ping:x"), activity.calls);
		// the answered command's result listener is dropped from the ack table
		SkyCmdHandler handler = ReflectionHelpers.getField(SkyApplication.getApplication(), "cmdHandler");
		assertTrue(((Map<?, ?>) ReflectionHelpers.getField(handler, "cmdAckQueue")).isEmpty());
	}

	@Test
	public void execReturnsPeerReply() throws Exception {
		// exec returns the peer's reply bytes directly, and a null reply from the peer reaches the
		// caller as null.
		assertArrayEquals("re:get:y".getBytes(), SkyApplication.getApplication().execCommand(activity, uri(PEER + "?cmd=get"), "y".getBytes()));
		assertNull(SkyApplication.getApplication().execCommand(activity, uri(PEER + "?cmd=none"), null));
	}

	@Test
	public void broadcastReachesListenerAndModules() throws Exception {
		SkyApplication.getApplication().broadcastCmd(activity, SkyCmdURI.generalBroadcastCmdUri("hello"), "b".getBytes());
		// Broadcasts are delivered asynchronously, so the loop idles the main looper and sleeps 20
		// ms, up to 100 times (about two seconds), until the activity has been called.
		for (int i = 0; i < 100 && activity.calls.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(Collections.singletonList("onHandler hello b"), activity.calls);
		assertEquals(1, peerGot.size());
		// Only the suffix is checked, because the front of the logged line is the sender's URI.
		assertTrue(peerGot.get(0).endsWith(" hello b"));
	}

	@Test
	public void broadcastFromSenderWithoutPermissionIsNotDelivered() throws Exception {
		// Without the permission the peer module still receives the broadcast through
		// SkyIPCService, but the activity's listener does not.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(SkyCmdTransporterIPC.BROADCAST_PERMISSION);
		SkyApplication.getApplication().broadcastCmd(activity, SkyCmdURI.generalBroadcastCmdUri("hello"), "b".getBytes());
		for (int i = 0; i < 100 && peerGot.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// An extra wait, so that a late delivery to the activity would already show up when calls
		// is checked for emptiness.
		Thread.sleep(300);
		assertEquals(1, peerGot.size());
		assertTrue(activity.calls.isEmpty());
	}

	@Test
	public void incomingRequestsReachMatchingMethod() throws Exception {
		// Each pair maps an incoming cmd to the HostActivity method expected to answer it; show
		// has no request method of its own and goes to onHandler.
		String[][] cases = { { "pause", "requestPause" }, { "resume", "requestResume" }, { "release", "requestRelease" },
				{ "restart_to_visible", "requestStartToVisible" }, { "restart_to_forground", "requestStartToForground" },
				{ "show", "onHandler" } };
		for (String[] c : cases) {
			byte[] reply = SkyApplication.getApplication().execCommand(activity,
					uri(self(IpcTestHost.HostActivity.class.getName(), c[0])), null);
			// HostActivity answers with the name of the method that ran, so the reply identifies
			// the dispatch.
			assertEquals(c[1], new String(reply));
		}
		assertEquals(6, activity.calls.size());
	}

	@Test
	public void commandForOtherClassGetsNoReply() throws Exception {
		// The package matches but the class does not, so no component handles the command and exec
		// yields null.
		assertNull(SkyApplication.getApplication().execCommand(activity, uri(self("com.test.Other", "pause")), null));
		assertTrue(activity.calls.isEmpty());
	}

	@Test
	public void cmdUriParsing() throws Exception {
		// The host is the package and the path is the target class; the query flags needack and
		// override set the two boolean getters.
		SkyCmdURI u = uri("elraro://com.a/com.a.B?cmd=show&needack=true&override=true");
		assertEquals("com.a", u.getCmdPackage());
		assertEquals("com.a.B", u.getTargetClassName());
		assertEquals("show", u.getCmd());
		assertTrue(u.isCmdNeedAck() && u.isCmdIsOverride());
		assertFalse(u.isBroadcastUri());
		// A URI with the http scheme is rejected when it is constructed.
		assertThrows(SkyCmdURI.SkyCmdPathErrorException.class, () -> new SkyCmdURI("http://com.a/com.a.B?cmd=show"));
	}
}
