/*
 * Checks how the sdk's property readers combine device defaults, config files and Android system
 * properties under Robolectric. One test derives defaults from a TV version file and the model and
 * type properties, then overlays the shipped config folder and a temporary product folder through
 * SkyGeneralProperties' private loader. The other test reads system properties and an installed
 * package back through CcosProperty, DebugUtil and PerformanceUtil. tearDown deletes the version
 * file so that no test sees another test's version.
 */
package com.obbetia.framework.skysdk.properties;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.SystemProperties;

import com.obbetia.framework.skysdk.android.TvVersionFile;
import com.obbetia.framework.skysdk.ccos.CcosProperty;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties.GeneralPropKey;
import com.obbetia.framework.skysdk.util.DebugUtil;
import com.obbetia.framework.skysdk.util.PerformanceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PropertiesTest {
	/**
	 * Resolved against the working directory, so the shipped config is found only when the tests
	 * run from the folder that holds 002_com.
	 */
	private static final String SHIPPED = new File("002_com/src/main/java/com/obbetia/framework/skysdk/properties").getAbsolutePath();

	private static File write(File dir, String name, String items) throws Exception {
		File f = new File(dir, name);
		try (FileWriter w = new FileWriter(f)) {
			// The item elements go inside a config root, behind an XML declaration and a comment
			// node; any file of that name is overwritten.
			w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- c -->\n<config>" + items + "</config>");
		}
		return f;
	}

	/** The config files sit at fixed device paths, so tests read them with the class's own loader. */
	@SuppressWarnings("unchecked")
	private static void loadGeneralConfig(String dir) throws Exception {
		// Both the key map and the loader are read with a null receiver, so they must stay static;
		// renaming either member fails the test with a reflection exception.
		Field keys = SkyGeneralProperties.class.getDeclaredField("mPropertyKeys");
		keys.setAccessible(true);
		Method load = SkyGeneralProperties.class.getDeclaredMethod("loadGeneralConfigXml", HashMap.class, String.class);
		load.setAccessible(true);
		// The loader is handed the class's own key map, and the assertions after each load expect
		// the getters to return what it read.
		load.invoke(null, (HashMap<String, String>) keys.get(null), dir);
	}

	@After
	public void tearDown() {
		TvVersionFile.remove();
	}

	@Test
	public void generalAndAppConfigOverlayTheDeviceDefaults() throws Exception {
		TvVersionFile.write("5.5.1");
		SystemProperties.set("ro.build.skymodel", "8H84");
		SystemProperties.set("ro.build.skytype", "E6200");
		// 5.5: the config dirs are in the model_type dir
		assertEquals("/system/pcfg/8H84_E6200/config", SkyGeneralProperties.getProperty(GeneralPropKey.ROCONFIGDIR));
		// Before any config is loaded the key has no value, so the true read below can only come
		// from the shipped file.
		assertNull(SkyGeneralProperties.getProperty(GeneralPropKey.SUPPORT_SCREENSAVER));

		// The shipped folder is passed with a trailing separator; the product folder below is
		// passed without one.
		loadGeneralConfig(SHIPPED + "/");
		assertTrue(SkyGeneralProperties.getBoolProperty("SUPPORT_SCREENSAVER"));
		assertEquals(10, SkyGeneralProperties.getIntConfig("KEYPAD_NUMBER"));

		// general_config.xml may move the config dirs; the product app_config.xml wins
		File product = Files.createTempDirectory("product").toFile();
		write(product, "app_config.xml", "<app package=\"com.elraro.movieplatform\" value=\"false\"/>"
				+ "<app package=\"com.a\" value=\"7\"/><app value=\"no package\"/>");
		write(product, "general_config.xml", "<item name=\"ROCONFIGDIR\" value=\"" + SHIPPED + "\"/>"
				+ "<item name=\"ROPRODUCTCONFIGDIR\" value=\"" + product + "\"/>");
		loadGeneralConfig(product.getPath());
		assertFalse(SkyAppsProperties.getBoolProperty("com.elraro.movieplatform"));
		assertEquals(7, SkyAppsProperties.getIntProperty("com.a"));
		// Three app entries were written, but one has no package attribute, so only two are
		// expected in the list.
		assertEquals(2, SkyAppsProperties.getPropertyList().size());
	}

	@Test
	public void systemPropertiesDriveTheDeviceChecks() {
		Application app = RuntimeEnvironment.getApplication();
		SkySystemProperties.setProperty("persist.sys.sf_mode", "Other");
		assertEquals("Other", SkySystemProperties.getProperty("persist.sys.sf_mode"));
		assertTrue(CcosProperty.isStoreMode());

		SystemProperties.set("third.get.aistandbymode", "2");
		assertTrue(CcosProperty.isAistandbymode());
		SystemProperties.set("third.get.facSingleKeyEnable", "TRUE");
		// The upper-case TRUE is expected to read as false.
		assertFalse(CcosProperty.isFactorySingleKeyMode());
		assertTrue(DebugUtil.isDebugMode());

		SystemProperties.set("ro.build.skymodel", "8H84");
		SystemProperties.set("ro.build.skytype", "E6200");

		// the home page version is known only for the version-6 home page package, when installed
		SystemProperties.set("persist.service.homepage.pkg", "com.elraro.movieplatform");
		// Before the package is installed the version is -1; once ShadowPackageManager installs it
		// with versionCode 612, the same call returns that code.
		assertEquals(-1, CcosProperty.getHomePage6Version(app));
		PackageInfo home = new PackageInfo();
		home.packageName = "com.elraro.movieplatform";
		home.versionCode = 612;
		shadowOf(app.getPackageManager()).installPackage(home);
		assertEquals(612, CcosProperty.getHomePage6Version(app));

		// a listed low-end model is low performance, and the result is stored with its version
		assertFalse(PerformanceUtil.isHighPerformance());
		assertEquals("3:0", SkySystemProperties.getProperty("persist.sys.performance"));
	}
}
