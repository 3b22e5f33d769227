/*
 * Checks the page reports that SkyStartActivity writes to the log provider. launch() creates an
 * activity and registers it with SkyStartActivity. startActivity stores parent and root details in
 * the started intent, and the launched page reads them back. Page open and close calls, and inner
 * view-page calls, then produce rows that reports() collects oldest first and parses, so each test
 * can compare parent, root and timing fields.
 */
package com.obbetia.framework.skysdk.ipc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elraro.logcatcher.LogProvider;
import com.obbetia.framework.skysdk.logger.ServerLogInfo;
import com.obbetia.framework.skysdk.logger.SkyServerLoggerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkyStartActivityTest {
	public static class PageA extends Activity {}
	public static class PageB extends Activity {}
	public static class PageC extends Activity {}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void provider() {
		// Registered before every test so that report rows have somewhere to land.
		Robolectric.setupContentProvider(LogProvider.class, ServerLogInfo.AUTOR);
	}

	/** Waits for n page reports, oldest first. */
	private static JSONObject[] reports(int n) throws Exception {
		// Rows arrive asynchronously, so the table is polled up to 100 times at 50 ms intervals
		// (about five seconds) until n rows exist.
		List<Map<String, String>> rows = SkyServerLoggerTest.rows(ServerLogInfo.APPLOGCONTENTURI);
		for (int i = 0; i < 100 && rows.size() < n; i++) {
			Thread.sleep(50);
			rows = SkyServerLoggerTest.rows(ServerLogInfo.APPLOGCONTENTURI);
		}
		assertEquals(n, rows.size());
		// The provider returns rows newest first; reversing the list puts the first report at
		// r[0].
		Collections.reverse(rows);
		JSONObject[] out = new JSONObject[n];
		for (int i = 0; i < n; i++) {
			out[i] = new JSONObject(rows.get(i).get("logmessage"));
			// The report type is a column rather than part of the JSON message, so it is copied
			// into the object to make every field readable the same way.
			out[i].put("logtypename", rows.get(i).get("logtypename"));
		}
		return out;
	}

	private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).create().get();
		// Registers the created activity with SkyStartActivity, which reads the activity's intent;
		// it also becomes the last created page.
		SkyStartActivity.onCreate(activity);
		return activity;
	}

	@Test
	public void pagesAreReportedWithParentAndRoot() throws Exception {
		PageA a = launch(PageA.class, null);
		// The map is carried in the started intent and is later reported as parentPageInfoKey.
		SkyStartActivity.startActivity(a, new Intent(app, PageB.class), Collections.singletonMap("go", "detail"), false);
		// Robolectric records the started intent instead of launching anything, so the test hands
		// it to launch() itself.
		Intent started = shadowOf(a).getNextStartedActivity();
		PageB b = launch(PageB.class, started);

		SkyStartActivity.onPageOpen(b);
		SkyStartActivity.onPageClose(b);
		SkyStartActivity.onViewPageOpen(app, "tab", null);
		SkyStartActivity.onViewPageClose(app, "tab", null);

		// Four calls give four rows: the open and close of PageB, then the open and close of the
		// tab view page.
		JSONObject[] r = reports(4);
		assertEquals("PageRate_PageStart", r[0].getString("logtypename"));
		assertEquals(PageB.class.getName(), r[0].getString("className"));
		assertEquals(PageA.class.getName(), r[0].getString("parentClassName"));
		assertEquals(PageA.class.getName(), r[0].getString("rootClassName"));
		assertEquals("detail", new JSONObject(r[0].getString("parentPageInfoKey")).getString("go"));
		assertEquals("PageRate_PageTimelong", r[1].getString("logtypename"));
		// The open and close of the same page share the start time recorded at open.
		assertEquals(r[0].getString("stime"), r[1].getString("stime"));
		// inner pages take parent and root from the last created activity
		assertEquals(app.getPackageName() + ":tab", r[2].getString("className"));
		assertEquals(PageA.class.getName(), r[2].getString("rootClassName"));
		assertEquals(PageA.class.getName(), r[3].getString("parentClassName"));
	}

	@Test
	public void rootLaunchesAndUnopenedPages() throws Exception {
		PageA a = launch(PageA.class, null);
		SkyStartActivity.startActivity(a, new Intent(app, PageB.class), null, false);
		PageB b = launch(PageB.class, shadowOf(a).getNextStartedActivity());
		// a root launch makes the caller root and parent, with its start map as root extra
		SkyStartActivity.startActivity(b, new Intent(app, PageC.class), Collections.singletonMap("k", "v"), true);
		Intent started = shadowOf(b).getNextStartedActivity();
		assertEquals(PageB.class.getName(), started.getStringExtra(SkyStartActivity.PAGE_ROOT_CLASS_KEY));
		assertEquals("v", new JSONObject(started.getStringExtra(SkyStartActivity.PAGE_ROOT_EXTRA)).getString("k"));
		PageC c = launch(PageC.class, started);

		// a close with no open is reported with start and duration "0"
		SkyStartActivity.onPageClose(c);
		// Only the close was reported, so exactly one row is expected.
		JSONObject[] r = reports(1);
		assertEquals("0", r[0].getString("stime"));
		assertEquals("0", r[0].getString("duration"));
		// The root details come from PageC's intent, which carries the root launch made by PageB.
		assertEquals(PageB.class.getName(), r[0].getString("rootClassName"));
		assertEquals("v", new JSONObject(r[0].getString("rootPageInfoKey")).getString("k"));
	}
}
