/*
 * Tests SkyServerLogger against a LogProvider registered in Robolectric. App, crash and page-rate
 * submissions become rows in their own tables, and LogDurationCreator keeps anchor rows for timed
 * spans. rows() reads a table back as column-name maps, so assertions can inspect both the columns
 * and the JSON logmessage. The last test shows that nothing is written when no provider is
 * registered or the message is empty.
 */
package com.obbetia.framework.skysdk.logger;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.elraro.logcatcher.LogProvider;
import com.obbetia.framework.skysdk.logger.SkyServerLogger.LogDurationCreator;
import com.obbetia.framework.skysdk.logger.SkyServerLogger.LogDurationData;
import com.obbetia.framework.skysdk.util.MD5Util;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkyServerLoggerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Rows of one table, newest first, each column by name. */
	public static List<Map<String, String>> rows(Uri uri) {
		List<Map<String, String>> list = new ArrayList<>();
		// Queries all columns with no selection; values are read as strings, so numbers compare as
		// text such as "1".
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.put(c.getColumnName(i), c.getString(i));
			}
			list.add(row);
		}
		c.close();
		return list;
	}

	/**
	 * Returns a mutable map, since submit adds ext_logtime to the map it is given, and the crash
	 * test removes it again.
	 */
	private static Map<String, String> msg(String k, String v) {
		Map<String, String> m = new HashMap<>();
		m.put(k, v);
		return m;
	}

	@Test
	public void logsLandAsRowsInTheProvider() throws Exception {
		Robolectric.setupContentProvider(LogProvider.class, ServerLogInfo.AUTOR);

		// An empty product id yields the default productid asserted below, and realtime true is
		// stored as "1".
		assertTrue(SkyServerLogger.submitAppLog(app, "", SkyServerLogger.LOGTYPE.Action, "click", 3, msg("k", "v"), true));
		Map<String, String> row = rows(ServerLogInfo.APPLOGCONTENTURI).get(0);
		assertEquals("COOCAAOS_TV", row.get("productid"));
		assertEquals("1", row.get("realtime"));
		JSONObject m = new JSONObject(row.get("logmessage"));
		assertEquals(app.getPackageName(), m.getString("ext_pkgname"));
		assertEquals("normal", m.getString("ext_homepagemode"));
		assertTrue(m.has("ext_logtime"));

		// crash rows: own table, never realtime, md5 of the message without its time
		Map<String, String> crash = msg("crashmsg", "boom");
		assertTrue(SkyServerLogger.submitCrashLog(app, "P1", SkyServerLogger.LOGTYPE.Error, "crash", 0, crash, true));
		row = rows(ServerLogInfo.CRASHLOGCONTENTURI).get(0);
		assertEquals("P1", row.get("productid"));
		assertEquals("0", row.get("realtime"));
		// submitCrashLog added ext_logtime to this same map; removing it reproduces the message
		// that the md5 was taken over.
		crash.remove("ext_logtime");
		assertEquals(MD5Util.getMD5String(SkyJSONUtil.getInstance().compile(crash)), row.get("logmsgmd5"));

		// Page-rate rows go to the app table; they carry the page fields but not the ext_ metadata
		// that app logs get.
		assertTrue(SkyServerLogger.submitPageRateEnd(app, "B", "A", "R", "{}", "", "", "t0", "5", "t1"));
		row = rows(ServerLogInfo.APPLOGCONTENTURI).get(0);
		assertEquals("PageRate_PageTimelong", row.get("logtypename"));
		m = new JSONObject(row.get("logmessage"));
		assertEquals("A", m.getString("parentClassName"));
		assertEquals("5", m.getString("duration"));
		assertFalse(m.has("ext_pkgname"));
	}

	@Test
	public void anchorsStartRestartAndEnd() {
		Robolectric.setupContentProvider(LogProvider.class, ServerLogInfo.AUTOR);
		Uri anchors = ServerLogInfo.ANCHORLOGCONTENTURI;

		// First start of an anchor: there is nothing earlier to submit, and the row stays marked
		// needsubmit 1 until it is ended.
		LogDurationData d = LogDurationCreator.anchorStart(app, "play", "x");
		assertFalse(d.isNeedSubmit);
		assertEquals("1", rows(anchors).get(0).get("needsubmit"));
		String firstStart = rows(anchors).get(0).get("starttime");

		// restarted while open: the unfinished span comes back
		d = LogDurationCreator.anchorStart(app, "play", "y");
		assertTrue(d.isNeedSubmit);
		assertEquals(firstStart, String.valueOf(d.startTime));
		// The returned span holds the earlier extra x, while the row now holds y, as read back
		// after anchorEnd.
		assertEquals("x", d.extraString);

		d = LogDurationCreator.anchorEnd(app, "play");
		Map<String, String> row = rows(anchors).get(0);
		assertEquals("0", row.get("needsubmit"));
		// Ending an anchor stores the end time and clears needsubmit.
		assertEquals(String.valueOf(d.endTime), row.get("endtime"));
		assertEquals("y", row.get("extrastring"));

		// a closed anchor starts fresh
		assertFalse(LogDurationCreator.anchorStart(app, "play", null).isNeedSubmit);
		// Ending an anchor that was never started gives null.
		assertNull(LogDurationCreator.anchorEnd(app, "other"));
	}

	@Test
	public void nothingIsWrittenWithoutProviderOrMessage() {
		// Before the provider exists, every submission returns false; anchorStart still returns a
		// data object, while anchorEnd returns null.
		assertFalse(SkyServerLogger.submitAppLog(app, null, SkyServerLogger.LOGTYPE.AppInfo, "a", 1, msg("k", "v"), false));
		assertFalse(SkyServerLogger.submitCrashLog(app, null, SkyServerLogger.LOGTYPE.Error, "a", 1, msg("k", "v"), false));
		assertFalse(SkyServerLogger.submitPageRateStart(app, "B", "A", "R", "", "", "", "t"));
		assertNotNull(LogDurationCreator.anchorStart(app, "play", null));
		assertNull(LogDurationCreator.anchorEnd(app, "play"));

		Robolectric.setupContentProvider(LogProvider.class, ServerLogInfo.AUTOR);
		// Even with a provider, an empty or null message is refused and nothing is written.
		assertFalse(SkyServerLogger.submitAppLog(app, null, SkyServerLogger.LOGTYPE.AppInfo, "a", 1, new HashMap<>(), false));
		assertFalse(SkyServerLogger.submitCrashLog(app, null, SkyServerLogger.LOGTYPE.Error, "a", 1, null, false));
		assertEquals(0, rows(ServerLogInfo.APPLOGCONTENTURI).size() + rows(ServerLogInfo.CRASHLOGCONTENTURI).size());
	}
}
