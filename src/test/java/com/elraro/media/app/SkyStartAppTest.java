/*
 * Tests SkyStartApp, which reports which packages are installed and starts apps from a
 * SkyMediaApiParam. It also holds install, the helper the other tests use to fake packages.
 * install registers a PackageInfo with Robolectric's package manager and, when a launcher is
 * given, a ResolveInfo that answers a MAIN/LAUNCHER Intent scoped to the package. setUp clears the
 * cached service before getSkyAppService, so each test gets a service over the current
 * application, then installs com.test.app at version 3.
 */
package com.elraro.media.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.elraro.media.api.SkyMediaApiParam;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkyStartAppTest {
	private Application app;
	private SkyStartApp apps;

	/** Installs pkg in Robolectric's package manager, with launcher as its launcher activity when not null. */
	public static void install(String pkg, int versionCode, String launcher) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		// Derived from the code, so version 3 reads "3.0", as the getAppInfo assert expects.
		info.versionName = versionCode + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// A real directory under the test application gives the package a dataDir that exists.
		info.applicationInfo.dataDir = app.getDir(pkg, 0).getPath();
		info.applicationInfo.targetSdkVersion = 17; // the TV's apps, whose data others may read
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launcher != null) {
			ResolveInfo main = new ResolveInfo();
			main.activityInfo = new ActivityInfo();
			main.activityInfo.packageName = pkg;
			main.activityInfo.name = launcher;
			main.activityInfo.applicationInfo = info.applicationInfo;
			// Only this MAIN/LAUNCHER Intent limited to pkg resolves to main; without it the
			// package is installed but has no launcher.
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
		}
	}

	/**
	 * Wraps a skyAction JSON string in a param with a fixed caller, which the start paths pass on
	 * as the pkgName extra.
	 */
	static SkyMediaApiParam skyAction(String json) {
		SkyMediaApiParam param = new SkyMediaApiParam();
		param.setSkyAction(json);
		param.setCallerPkgName("com.test.caller");
		return param;
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SkyStartApp._appService = null; // one per process: each test is a new process
		// Fetched after the reset so the instance works over this test's application.
		apps = SkyStartApp.getSkyAppService(app);
		install("com.test.app", 3, "com.test.app.Main");
	}

	@Test
	public void startsInstalledAppsAndTellsWhatIsInstalled() {
		install("com.test.nomain", 1, null);
		// getAppExist needs only the package, while getAppExistByMain also needs a launcher, so
		// com.test.nomain is true for the first and false for the second.
		assertTrue(apps.getAppExist("com.test.app"));
		assertTrue(apps.getAppExistByMain("com.test.app"));
		assertTrue(apps.getAppExist("com.test.nomain"));
		assertFalse(apps.getAppExistByMain("com.test.nomain"));
		assertFalse(apps.getAppExist("com.test.none"));
		assertFalse(apps.getAppExistByMain("com.test.none"));
		assertNull(apps.getAppInfo("com.test.none"));
		SkyStartAppInfo info = apps.getAppInfo("com.test.app");
		assertEquals(3, info.versionCode);
		assertEquals("3.0", info.versionName);

		SkyMediaApiParam param = new SkyMediaApiParam();
		param.setStartAppPackageName("com.test.app", null);
		HashMap<String, String> extra = new HashMap<String, String>();
		extra.put("k", "v");
		// The extras become string extras, and the data becomes the Intent's data URI on the
		// launcher start.
		param.setStartAppExtra(extra, 0);
		param.setData("content://test/1");
		assertTrue(apps.startApp(param));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.test.app.Main", started.getComponent().getClassName());
		assertEquals("v", started.getStringExtra("k"));
		assertEquals("content://test/1", started.getDataString());

		// Reusing the param with a missing package must return false and start nothing.
		param.setStartAppPackageName("com.test.none", null);
		assertFalse(apps.startApp(param));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void startsFromSkyActionsAndSkipsUnknownOnes() {
		// actionParams is itself a JSON string, escaped once for Java and once inside the outer
		// JSON; it is decoded into extras, and the caller is added as pkgName.
		assertTrue(apps.startApp(skyAction("{\"actionType\":\"playerActivity\",\"actionTarget\":\"com.test.app\","
				+ "\"actionTargetParams\":\"com.test.app.Detail\",\"actionParams\":\"{\\\"id\\\":\\\"7\\\"}\"}")));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.test.app.Detail", started.getComponent().getClassName());
		assertEquals("7", started.getStringExtra("id"));
		assertEquals("com.test.caller", started.getStringExtra("pkgName"));

		// A playerBroadcast sends actionTarget as the broadcast action with actionParams as
		// extras; without actionParams it is still sent and still carries pkgName.
		assertTrue(apps.startApp(skyAction("{\"actionType\":\"playerBroadcast\",\"actionTarget\":\"com.test.PLAY\","
				+ "\"actionParams\":\"{\\\"id\\\":\\\"8\\\"}\"}")));
		Intent sent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.test.PLAY", sent.getAction());
		assertEquals("8", sent.getStringExtra("id"));
		assertTrue(apps.startApp(skyAction("{\"actionType\":\"playerBroadcast\",\"actionTarget\":\"com.test.PLAY\"}")));
		assertEquals("com.test.caller", shadowOf(app).getBroadcastIntents().get(1).getStringExtra("pkgName"));

		// An unknown actionType and an apk action naming a missing package both return false and
		// start nothing.
		assertFalse(apps.startApp(skyAction("{\"actionType\":\"nosuch\",\"actionTarget\":\"com.test.app\"}")));
		assertFalse(apps.startApp(skyAction("{\"actionType\":\"apk\",\"actionTarget\":\"com.test.none\"}")));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
