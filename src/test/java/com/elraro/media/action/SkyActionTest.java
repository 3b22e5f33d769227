/*
 * Checks how SkyAction.execAction turns a parsed JSON action into an activity start, a service
 * start or a broadcast, and which ExecResult it reports for each. Every action is parsed from
 * single-quoted JSON by SkyJSONUtil and run against the Robolectric application. The Intent it
 * starts or sends is then read back through the application's shadow. setUp clears the cached app
 * service and installs com.test.app at versionCode 3 with launcher com.test.app.Main, so every
 * test starts from that one known package. In the fallback cases the action's exception field
 * holds another action's JSON, and START_EXCEPTION is expected once that fallback runs.
 */
package com.elraro.media.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.elraro.media.action.SkyAction.ExecResult;
import com.elraro.media.app.SkyStartAppTest;
import com.obbetia.framework.skysdk.app.SkyAppService;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkyActionTest {
	/**
	 * Fallback action shared by the tests: an activity start by the intent action com.test.STORE
	 * with no package, so its started Intent can be recognised by its action alone.
	 */
	private static final String STORE = "{'dowhat':'startActivity','bywhat':'action','byvalue':'com.test.STORE'}";
	private Application app;

	/**
	 * Parses json into a SkyAction and runs it against app; used where no fallback has to be set
	 * after parsing.
	 */
	private ExecResult exec(String json) {
		return SkyAction.execAction(app, SkyJSONUtil.getInstance().parseObject(json, SkyAction.class));
	}

	/** A startActivity of com.test.app's Detail that needs versionCode and falls back to fallback. */
	private ExecResult detail(String versionCode, String fallback) {
		// The version code is spliced in as a string; against the installed code 3, a value of 3
		// lets the start go ahead and 4 makes the package count as too old.
		SkyAction action = SkyJSONUtil.getInstance().parseObject(("{'packagename':'com.test.app','versioncode':'"
				+ versionCode + "','dowhat':'startActivity','bywhat':'class','byvalue':'com.test.app.Detail',"
				+ "'params':{'id':'7'}}"), SkyAction.class);
		// Set on the parsed object rather than in the JSON so that a null fallback can be passed,
		// meaning no fallback at all.
		action.exception = fallback;
		return SkyAction.execAction(app, action);
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Field service = SkyAppService.class.getDeclaredField("_appService"); // one per process: each test is a new process
		service.setAccessible(true);
		// A static field, hence the null receiver; setAccessible lets the test write it whatever
		// its access modifier.
		service.set(null, null);
		SkyStartAppTest.install("com.test.app", 3, "com.test.app.Main");
	}

	@Test
	public void startsActivityServiceAndBroadcast() {
		// 3 equals the installed code, so the Detail class is started and the params map arrives
		// as string extras (id=7).
		assertEquals(ExecResult.START_SUCCESS, detail("3", null));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.test.app.Detail", started.getComponent().getClassName());
		assertEquals("7", started.getStringExtra("id"));

		assertEquals(ExecResult.START_SUCCESS_SERVICE,
				exec("{'packagename':'com.test.app','dowhat':'startService','bywhat':'action','byvalue':'com.test.SYNC'}"));
		// A service started by action is still tied to packagename through the Intent's package,
		// as the getPackage assert shows.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.test.SYNC", service.getAction());
		assertEquals("com.test.app", service.getPackage());

		assertEquals(ExecResult.START_SUCCESS_BC, exec("{'packagename':'com.test.app','dowhat':'sendBroadcast',"
				+ "'bywhat':'action','byvalue':'com.test.NOTIFY','params':{'k':'v'}}"));
		// No other broadcast is sent in this test, so index 0 is the one just made.
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.test.NOTIFY", sent.getAction());
		assertEquals("v", sent.getStringExtra("k"));
	}

	@Test
	public void runsTheFallbackWhenThePackageIsMissingOrTooOld() {
		// The required 4 exceeds the installed 3, so the main start is skipped, the STORE fallback
		// runs and the result is START_EXCEPTION rather than a success.
		assertEquals(ExecResult.START_EXCEPTION, detail("4", STORE));
		assertEquals("com.test.STORE", shadowOf(app).getNextStartedActivity().getAction());
		// Same outcome for a package that is not installed; here the fallback travels inside the
		// JSON, wrapped in double quotes so that the single-quoted STORE string can nest.
		assertEquals(ExecResult.START_EXCEPTION, exec("{'packagename':'com.test.none','dowhat':'startActivity',"
				+ "'bywhat':'class','byvalue':'com.test.none.Main','exception':\"" + STORE + "\"}"));
		assertEquals("com.test.STORE", shadowOf(app).getNextStartedActivity().getAction());
		// Without a fallback, the refused start is reported as START_FAILED.
		assertEquals(ExecResult.START_FAILED, detail("4", null));
		assertEquals(ExecResult.START_FAILED, detail("4", "{'dowhat':'open'}")); // the fallback fails too
		// Neither failing call may leave a started activity behind.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void runsTheFallbackWhenTheStartIsRefusedOrHasNoLauncher() {
		// Installed without a launcher activity, so a startActivity that names no bywhat has
		// nothing to open.
		SkyStartAppTest.install("com.test.nomain", 1, null);
		SkyAction action = SkyJSONUtil.getInstance().parseObject("{'packagename':'com.test.nomain','dowhat':'startActivity'}",
				SkyAction.class);
		action.exception = STORE;
		assertEquals(ExecResult.START_EXCEPTION, SkyAction.execAction(app, action));
		assertEquals("com.test.STORE", shadowOf(app).getNextStartedActivity().getAction());

		// Wrapper whose startService throws, as Android does when a background app may not start
		// services; execAction has to catch this and run the fallback.
		Context background = new ContextWrapper(app) {
			@Override
			public ComponentName startService(Intent service) {
				throw new IllegalStateException("Not allowed to start service " + service);
			}
		};
		action = SkyJSONUtil.getInstance().parseObject(
				"{'packagename':'com.test.app','dowhat':'startService','bywhat':'action','byvalue':'com.test.SYNC'}", SkyAction.class);
		action.exception = STORE;
		assertEquals(ExecResult.START_EXCEPTION, SkyAction.execAction(background, action));
		// The fallback's activity start passes through the wrapper to app, so it shows up on app's
		// shadow.
		assertEquals("com.test.STORE", shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void unknownActionsFail() {
		// A dowhat outside startActivity, startService and sendBroadcast fails, and so does a
		// startService by 'name'; neither starts a service.
		assertEquals(ExecResult.START_FAILED, exec("{'packagename':'com.test.app','dowhat':'open'}"));
		assertEquals(ExecResult.START_FAILED,
				exec("{'packagename':'com.test.app','dowhat':'startService','bywhat':'name','byvalue':'x'}"));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
