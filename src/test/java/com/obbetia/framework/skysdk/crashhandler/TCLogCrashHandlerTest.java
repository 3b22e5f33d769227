/*
 * Checks TCLogCrashHandler as the default uncaught-exception handler. It records a crash row
 * through LogProvider, calls the registered UserCrashListener, and then either passes the
 * throwable on to the earlier handler or kills the process. The earlier handler is installed first
 * so activation can chain to it. Each test restores the original default handler afterwards, since
 * activation replaces the JVM-wide one.
 */
package com.obbetia.framework.skysdk.crashhandler;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Process;
import android.os.SystemProperties;

import com.elraro.logcatcher.LogProvider;
import com.obbetia.framework.skysdk.ipc.IpcTestHost;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdProcessInstance;
import com.obbetia.framework.skysdk.logger.ServerLogInfo;
import com.obbetia.framework.skysdk.logger.SkyServerLoggerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class TCLogCrashHandlerTest {
	/** The app's own handlers, installed before the SDK's. */
	static class PlainHandler implements Thread.UncaughtExceptionHandler {
		Throwable got;
		public void uncaughtException(Thread t, Throwable e) { got = e; }
	}
	/**
	 * The UserHandlerListener marker is what makes the crash handler pass the throwable on; a
	 * PlainHandler alone is not called, as the release-build test shows.
	 */
	static class AppHandler extends PlainHandler implements TCLogCrashHandler.UserHandlerListener {}

	private final Application app = RuntimeEnvironment.getApplication();
	private Thread.UncaughtExceptionHandler saved;
	/**
	 * Counts onCrash calls within one test; each test gets a fresh instance, so it starts at 0.
	 */
	private int crashes;

	@Before
	public void setUp() {
		saved = Thread.getDefaultUncaughtExceptionHandler();
		// Registers the log provider under the logger's authority so the crash row has somewhere
		// to go and can be read back.
		Robolectric.setupContentProvider(LogProvider.class, ServerLogInfo.AUTOR);
	}

	@After
	public void tearDown() {
		// Restoring the saved handler keeps one test's crash handler from catching another test's
		// failures.
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	private final TCLogCrashHandler.UserCrashListener listener = new TCLogCrashHandler.UserCrashListener() {
		public void onCrash() { crashes++; }
	};

	@Test
	public void crashIsRecordedTheListenerCalledAndPassedOn() throws Exception {
		// an earlier test's channel gives back its crash handler first
		if (SkyApplication.getApplication() instanceof SkyCmdProcessInstance)
			((SkyCmdProcessInstance) SkyApplication.getApplication()).onDestory();
		AppHandler previous = new AppHandler();
		// Must precede activation so the crash handler finds this as the handler to chain to.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		// SkyApplication's process instance activates the crash handler
		IpcTestHost.connect();
		((SkyCmdProcessInstance) SkyApplication.getApplication()).setUserCrashHandler(listener);

		RuntimeException ex = new RuntimeException("bad " + new Object());
		// Calling the default handler directly runs the crash path without a thread actually
		// dying.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);

		assertEquals(1, crashes);
		assertSame(ex, previous.got);
		String msg = new JSONObject(SkyServerLoggerTest.rows(ServerLogInfo.CRASHLOGCONTENTURI).get(0).get("logmessage")).getString("crashmsg");
		// The expected prefix has Address@ where Object.toString gives a hex hash, so the stored
		// message has that hash rewritten; passing msg as the assertion message shows the actual
		// text on failure.
		assertTrue(msg, msg.startsWith("java.lang.RuntimeException: bad java.lang.Object@Address@"));
	}

	@Test
	public void releaseBuildsKillTheProcessWithoutUi() {
		PlainHandler previous = new PlainHandler();
		Thread.setDefaultUncaughtExceptionHandler(previous);
		TCLogCrashHandler handler = new TCLogCrashHandler();
		handler.setCrashListener(listener);
		handler.active(app);
		// With this build user, showExceptionUI turns false; the crash then kills the process,
		// still counts once, and is not passed to the PlainHandler.
		SystemProperties.set("ro.build.user", "www-data");
		assertFalse(CrashHandlerUtils.showExceptionUI());
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new Error("x"));
		assertNull(previous.got);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(1, crashes);

		// the factory key property brings the crash UI back
		SystemProperties.set("third.get.facSingleKeyEnable", "1");
		assertTrue(CrashHandlerUtils.showExceptionUI());

		handler.deactive();
		// deactive puts the earlier handler back as the default.
		assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
		// an inactive handler reached through a chain does nothing
		handler.uncaughtException(Thread.currentThread(), new Error("y"));
		assertEquals(1, crashes);
	}
}
