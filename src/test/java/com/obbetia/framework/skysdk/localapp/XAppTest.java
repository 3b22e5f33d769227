/*
 * Verifies the local-app queries, app launching and upgrade receiver of XAppService, XAppReceiver
 * and XAppUtils against packages installed in setUp. byPackage() flattens each app into a short
 * string of launch components and categories, so whole lists can be compared at once. The listing
 * test shows which packages the full list and the mine list keep. The start test shows how an
 * installed ad presenter changes the launch. The receiver test covers listener registration and
 * the upgrade count read from the app store provider.
 */
package com.obbetia.framework.skysdk.localapp;

import static org.junit.Assert.*;
import static com.obbetia.framework.skysdk.app.SkyAppServiceTest.addActivity;
import static com.obbetia.framework.skysdk.app.SkyAppServiceTest.install;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elraro.appstore.AppStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class XAppTest {
    /**
     * MINE is the category that keeps an app out of getLocalAppsForMine, as com.t.hidden shows.
     */
    private static final String L = Intent.CATEGORY_LAUNCHER, MINE = "selsarix.intent.category.MYAPP_DISMISS";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each install given categories yields a Main0 launcher activity carrying those
        // categories; com.t.lib is given none and so has no launch component.
        install("com.t.game", 3, 0, L, "com.t.GAME");
        install("com.t.hidden", 1, 0, L, MINE);
        install("com.t.off", 1, 0, L);
        install("com.elraro.movieplatform", 1, 0, L);
        install("com.t.lib", 1, 0);
        // Disabling Main0 keeps com.t.off in the full list but drops it from the mine list.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.t.off", "com.t.off.Main0"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    private static Map<String, String> byPackage(List<XAppInfo> apps) {
        // A TreeMap keeps the packages sorted, so the toString() output compared below is
        // deterministic.
        Map<String, String> ret = new TreeMap<String, String>();
        for (XAppInfo a : apps) {
            List<String> cns = new ArrayList<String>();
            for (XLaunchComponent cn : a.getLaunchComponents()) {
                // Each component becomes "<short class> [categories]", for example ".Main0
                // [android.intent.category.LAUNCHER, com.t.GAME]".
                cns.add(cn.getComponent().getShortClassName() + " " + cn.getCategories());
            }
            ret.put(a.getPackageName(), cns.toString());
        }
        return ret;
    }

    @Test
    public void listsLocalAppsWithTheirLaunchComponents() {
        Map<String, String> all = byPackage(XAppService.getLocalApps(app));
        assertEquals("[.Main0 [" + L + ", com.t.GAME]]", all.get("com.t.game"));
        assertEquals("[.Main0 [" + L + ", " + MINE + "]]", all.get("com.t.hidden"));
        assertEquals("[.Main0 [" + L + "]]", all.get("com.t.off"));
        // This package lists no launch components even though it was installed with the launcher
        // category.
        assertEquals("[]", all.get("com.elraro.movieplatform"));
        assertEquals("[]", all.get("com.t.lib"));

        List<XAppInfo> mine = XAppService.getLocalAppsForMine(app);
        // Only com.t.game remains: hidden carries MINE, off is disabled, and the other two have no
        // launch components.
        assertEquals("{com.t.game=[.Main0 [" + L + ", com.t.GAME]]}", byPackage(mine).toString());
        XAppInfo game = mine.get(0);
        // The expected string joins, with spaces, the version name, the version code, the label,
        // isSystemUserId and the launch component's label.
        assertEquals("v3 3 com.t.game false com.t.game", game.getVersionName() + " " + game.getVersionCode() + " "
                + game.getLabel() + " " + game.isSystemUserId() + " " + game.getLaunchComponents().get(0).getLabel());

        assertNotNull(XAppService.getIconByPackage(app, "com.t.game"));
        // An unknown package gives a null icon.
        assertNull(XAppService.getIconByPackage(app, "com.t.none"));
        assertNotNull(XAppService.getIconByLaunchComponent(app, mine.get(0).getLaunchComponents().get(0)));
    }

    @Test
    public void startsAppDirectlyOrThroughTheAdPresenter() {
        Intent target = new Intent(Intent.ACTION_MAIN).setPackage("com.t.game");
        // With no ad presenter installed, startApp starts the target intent itself.
        XAppService.startApp(app, target, "home");
        assertSame(target, shadowOf(app).getNextStartedActivity());

        // Once an activity answers the presenter action, startApp launches that activity instead.
        // It passes the target package as frompkg and the original intent as eIntent.
        addActivity(new ComponentName("com.elraro.appstore", "com.selsarix.x.modual.ad.p.StartAppADPresenter"),
                "selsarix.intent.action.STARTAPP_AD_PRESENTER");
        XAppService.startApp(app, target, "home");
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals("selsarix.intent.action.STARTAPP_AD_PRESENTER", ad.getAction());
        assertEquals("com.t.game", ad.getStringExtra("frompkg"));
        assertEquals(target.getPackage(), ((Intent) ad.getParcelableExtra("eIntent")).getPackage());
    }

    @Test
    public void receiverReportsUpgradeableApps() {
        List<Integer> counts = new ArrayList<Integer>();
        XAppReceiver.UpgradeableAppListener listener = counts::add;
        XAppReceiver.initAppReceiver(app);
        XAppReceiver.addUpgradeableAppListener(listener);
        // Sent while the listener is registered, so 4 is recorded.
        app.sendBroadcast(new Intent(XAppReceiver.UPDATEAPPS_BROADCAST_ACTION).putExtra("count", 4));
        shadowOf(app.getMainLooper()).idle();
        // After removal, the broadcast with count 5 reaches no listener, which leaves only [4].
        XAppReceiver.removeUpgradeableAppListener(listener);
        app.sendBroadcast(new Intent(XAppReceiver.UPDATEAPPS_BROADCAST_ACTION).putExtra("count", 5));
        shadowOf(app.getMainLooper()).idle();
        XAppReceiver.unregisterReceiver(app);
        assertEquals("[4]", counts.toString());

        // Before the provider is registered, the count reads 0.
        assertEquals(0, XAppReceiver.getUpgradeableAppCount(app));
        Robolectric.setupContentProvider(AppStoreProvider.class, AppStoreProvider.AUTHORITY);
        Uri uri = Uri.parse("content://" + AppStoreProvider.AUTHORITY + "/app/ccapp/upgrader");
        ContentValues row = new ContentValues();
        row.put("pkg", "com.t.game");
        app.getContentResolver().insert(uri, row);
        // Two rows for the same package count twice, so duplicate rows are not merged.
        app.getContentResolver().insert(uri, row);
        assertEquals(2, XAppReceiver.getUpgradeableAppCount(app));
    }

    @Test
    public void utilsReadTheTopActivity() {
        // With no running tasks, the process name is empty.
        assertEquals("", XAppUtils.getRunningProcessName(app));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.t.game", "com.t.game.Main0");
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        shadowOf((ActivityManager) app.getSystemService("activity")).setTasks(Collections.singletonList(task));
        assertEquals(task.topActivity, XAppUtils.getRunningTopActivity(app));
        // The process name is taken from the top activity's package.
        assertEquals("com.t.game", XAppUtils.getRunningProcessName(app));
    }
}
