/*
 * Checks how CommonHeader builds its request header map from system properties, the application
 * and a SystemConnector. The connector supplies the SID and an account map whose entries become
 * headers. CommonHeader keeps the connector last passed, and setSystemConnector(null) drops it.
 * The second test calls it from two threads with different package arguments to show each caller
 * gets its own map.
 */
package com.elraro.webservice.framework;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonHeaderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A fixed SID and a settable account map stand in for the device's account state.
	 */
	static class Connector extends SystemConnector {
		Map<String, Object> account;
		public String getSID() { return "sid-1"; }
		public Map<String, Object> getAccountInfo() { return account; }
	}

	@Test
	public void headersComeFromTheDeviceAndTheConnector() {
		SystemProperties.set("persist.sys.active_id", "udid-9");
		SystemProperties.set("third.get.system.scene", "child_mode");
		SystemProperties.set("persist.sys.thirdUserInfo", "third-9");
		Connector connector = new Connector();
		connector.account = new HashMap<>();
		connector.account.put("cCompN", "a bé");
		connector.account.put("open_id", "open-map");
		connector.account.put("cRegId", null);

		// A null package argument makes cPkg fall back to the application's package name.
		HashMap<String, String> h = CommonHeader.getInstance().getCommonHeaderMap(app, null, connector);
		assertEquals("udid-9", h.get("cUDID"));
		assertEquals("sid-1", h.get("cSID"));
		assertEquals(app.getPackageName(), h.get("cPkg"));
		// The scene value "child_mode" is reported as "child".
		assertEquals("child", h.get("cPattern"));
		assertEquals("-1", h.get("cHomepageVersion"));
		// non-ASCII values are URL-encoded; null and absent account values are left out
		assertEquals("a+b%C3%A9", h.get("cCompN"));
		assertFalse(h.containsKey("cRegId"));
		// With no open-id property set yet, cOpenId comes from the account map's "open_id".
		assertEquals("open-map", h.get("cOpenId"));
		// the connector's third-user info reaches the headers
		assertEquals("third-9", h.get("cThirdUserInfo"));

		// a connector open id wins over the account map's
		SystemProperties.set("persist.sys.open_id", "open-prop");
		// Once persist.sys.open_id is set, its value replaces open-map even though the account map
		// still holds one.
		assertEquals("open-prop", CommonHeader.getInstance().getCommonHeaderMap(app, "flag", connector).get("cOpenId"));

		// with no connector set, the stub gives no SID or account values, and earlier ones are dropped
		CommonHeader.getInstance().setSystemConnector(null);
		HashMap<String, String> plain = CommonHeader.getInstance().getCommonHeaderMap(app, "flag");
		assertEquals("flag", plain.get("cPkg"));
		assertFalse(plain.containsKey("cSID"));
		assertFalse(plain.containsKey("cCompN"));
		assertEquals("udid-9", plain.get("cUDID"));
	}

	@Test
	public void concurrentCallersGetTheirOwnHeaders() throws Exception {
		// Each slot stays null while its thread sees its own package. A foreign value is stored
		// and ends that loop early, so two nulls after up to 300 tries each mean no answer leaked
		// across threads.
		String[] seen = new String[2];
		Thread other = new Thread(() -> {
			for (int i = 0; i < 300 && seen[1] == null; i++) {
				String pkg = CommonHeader.getInstance().getCommonHeaderMap(app, "other", null).get("cPkg");
				seen[1] = "other".equals(pkg) ? null : pkg;
			}
		});
		other.start();
		for (int i = 0; i < 300 && seen[0] == null; i++) {
			String pkg = CommonHeader.getInstance().getCommonHeaderMap(app, "mine", null).get("cPkg");
			seen[0] = "mine".equals(pkg) ? null : pkg;
		}
		other.join();
		assertArrayEquals(new String[2], seen);
	}
}
