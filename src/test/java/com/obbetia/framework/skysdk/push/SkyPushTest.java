/*
 * Sends SkyPush requests under Robolectric and checks both the started service intent and the
 * replies to the callback registered with SkyPushHelper. Each request is expected to start a
 * service, which deliver picks up, runs through PushService and follows by draining the main
 * looper. got records callback results and unregister calls in arrival order, and the assertions
 * index into it by position.
 */
package com.obbetia.framework.skysdk.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.elraro.push.PushService;
import com.obbetia.framework.skysdk.android.TvVersionFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkyPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> got = new ArrayList<String>();

	/** Waits for SkyPush's next service intent and lets the push stand-in answer it. */
	private Intent deliver() throws Exception {
		Intent sent = null;
		// Polls up to 100 times at 30 ms, about 3 s in all, so an intent started a little after
		// the request returns is still caught; if none arrives, assertNotNull fails.
		for (int i = 0; i < 100 && sent == null; i++) {
			Thread.sleep(30);
			sent = shadowOf(app).getNextStartedService();
		}
		assertNotNull(sent);
		// Creates PushService with the sent intent and calls onStartCommand with flags 0 and
		// startId 1.
		Robolectric.buildService(PushService.class, sent).create().startCommand(0, 1);
		// Runs whatever the service posted to the main looper, such as reply broadcasts, before
		// the caller asserts on got.
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}

	/** A context that notes each unregisterReceiver made on it. */
	private class NamedContext extends ContextWrapper {
		final String name;
		NamedContext(String name) { super(app); this.name = name; }
		@Override
		public void unregisterReceiver(BroadcastReceiver receiver) {
			// The call is recorded before delegating, so the order in got matches the order of the
			// calls.
			got.add("unregister on " + name);
			super.unregisterReceiver(receiver);
		}
	}

	/** A 5.0 TV on which the push service runs. */
	private void pushServiceRunningOnTv5() throws Exception {
		TvVersionFile.write("5.0");
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName("com.elraro.push", PushService.class.getName());
		// A running-service entry for the push component, so a lookup of running services through
		// ActivityManager finds it.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
	}

	@After
	public void tearDown() {
		TvVersionFile.remove();
	}

	@Test
	public void requestsReachThePushServiceAndAnswersTheCallback() throws Exception {
		pushServiceRunningOnTv5();
		SkyPushHelper.getInstance().init(app, new SkyPushHelper.SkyPushCallbackInterface() {
			public void onCallbackWhenRegID(int result, String rid) { got.add(result + ":" + rid); }
			public void onCallbackWhenMsg(String msg) { got.add(msg); }
		});

		assertTrue(SkyPush.registID(app, "app1", "tok"));
		Intent sent = deliver();
		assertEquals(SkyPush.ACTION_PUSH, sent.getAction());
		assertEquals("com.elraro.push", sent.getPackage());
		assertEquals(app.getPackageName(), sent.getStringExtra(SkyPush.PKGNAME));
		assertEquals(1, sent.getIntExtra(SkyPush.DOACTION, 0));
		// The register reply is stored as result:id; substring(2) drops the two-character 0:
		// prefix that the next line requires.
		String rid = got.get(0).substring(2);
		assertTrue(got.get(0), got.get(0).startsWith("0:") && !rid.equals("null"));

		SkyPush.registChannel(app, "app1", "tok", "news");
		assertEquals("news", deliver().getStringExtra(SkyPush.CHANNELID));
		SkyPush.unregistChannel(app, "app1", "tok", "news");
		assertEquals(3, deliver().getIntExtra(SkyPush.DOACTION, 0));
		// Channel register and channel unregister each bring one more register-id callback,
		// carrying the same id as the first.
		assertEquals(java.util.Arrays.asList("0:" + rid, "0:" + rid), got.subList(1, 3));

		app.sendBroadcast(new Intent(SkyPush.BC_COOCAAPUSH_MSG).putExtra(SkyPush.MSG_RESULT_KEY, "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", got.get(3));

		// no app id, no request; after exit no callback
		assertFalse(SkyPush.registID(app, "", "tok"));
		SkyPushHelper.getInstance().exit();
		app.sendBroadcast(new Intent(SkyPush.BC_COOCAAPUSH_MSG).putExtra(SkyPush.MSG_RESULT_KEY, "late"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, got.size());
		// No started service remains, which also shows that the request with an empty app id
		// started none.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void requestsMadeTogetherGoInOrder() throws Exception {
		pushServiceRunningOnTv5();
		SkyPush.registID(app, "app2", "tok");
		SkyPush.registChannel(app, "app2", "tok", "sport");
		// Both requests are made before either is delivered, and the started services come out in
		// the order sent: register id (1) before channel (2).
		assertEquals(1, deliver().getIntExtra(SkyPush.DOACTION, 0));
		assertEquals(2, deliver().getIntExtra(SkyPush.DOACTION, 0));
	}

	@Test
	public void initAgainUnregistersOnTheEarlierContextOnce() {
		SkyPushHelper helper = SkyPushHelper.getInstance();
		NamedContext first = new NamedContext("first"), second = new NamedContext("second");
		helper.init(first, null);
		helper.init(second, null);
		helper.exit();
		helper.init(app, null);
		helper.exit();
		// app is not a NamedContext, so the last init and exit record nothing; the list holds only
		// unregisters on first, then unregisters on second, each twice.
		assertEquals(Arrays.asList("unregister on first", "unregister on first", "unregister on second",
				"unregister on second"), got);
	}
}
