/*
 * Exercises SkyAppService against Robolectric's package manager, activity manager and environment
 * shadows. setUp installs three packages: a user app and a system app that each have a launcher
 * activity, and a package with no activities. Each test then checks how the service lists, finds,
 * launches, installs, sizes, moves and compares them. Launches and non-silent installs are
 * observed as the intents the service starts, silent installs through an install listener polled
 * with a timeout, and size queries through callbacks that only arrive once the main looper runs.
 */
package com.obbetia.framework.skysdk.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.os.Environment;

import com.obbetia.framework.skysdk.app.SkyAppService.NetAppStatus;
import com.obbetia.framework.skysdk.app.SkyAppService.PackageMoveLocation;
import com.obbetia.framework.skysdk.util.SkyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkyAppServiceTest {
    /**
     * L is the launcher category given to the two launchable packages; com.t.svc gets none.
     */
    private static final String L = Intent.CATEGORY_LAUNCHER, USER = "com.t.user", SYS = "com.t.sys";
    private Application app;
    private ShadowApplicationPackageManager spm;
    private SkyAppService s;
    /**
     * Kept so later tests can change the user app's flags, install location or signatures and
     * reinstall it.
     */
    private PackageInfo user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        spm = (ShadowApplicationPackageManager) shadowOf(app.getPackageManager());
        user = install(USER, 2, 0, L);
        install(SYS, 1, ApplicationInfo.FLAG_SYSTEM, L);
        install("com.t.svc", 1, 0);
        // The service is built after the packages exist, so it sees all three.
        s = new SkyAppService(app);
    }

    /** A package labelled by its name; with categories, a MAIN activity .Main0 in them. */
    public static PackageInfo install(String pkg, int versionCode, int flags, String... categories) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = "v" + versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = flags;
        // The label equals the package name, which is why getAppInfo prints com.t.user twice.
        pi.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        if (categories.length > 0) {
            // Without categories no activity is added, so the package never shows up in
            // launcher-based lists.
            addActivity(new ComponentName(pkg, pkg + ".Main0"), Intent.ACTION_MAIN, categories);
        }
        return pi;
    }

    public static void addActivity(ComponentName cn, String action, String... categories) {
        IntentFilter filter = new IntentFilter(action);
        for (String c : categories) {
            filter.addCategory(c);
        }
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The process name is set to the package so that process-based lookups match on the
        // package name.
        pm.addActivityIfNotPresent(cn).processName = cn.getPackageName();
        pm.addIntentFilterForActivity(cn, filter);
    }

    /** An apk holding only a binary AndroidManifest.xml: manifest package="com.t.apk" android:installLocation=location. */
    private String manifestApk(int location) throws IOException {
        // The attributes below refer to these by index: 0 installLocation, 1 package, 2 manifest,
        // 3 the android namespace URI, 4 the package value.
        String[] strs = {"installLocation", "package", "manifest", "http://schemas.android.com/apk/res/android", "com.t.apk"};
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 3).putShort((short) 8).putInt(0); // xml tree, size set below
        // String pool header of 28 bytes: five strings, no styles, flags 0 for UTF-16, and string
        // data starting after the five offsets at 28 + 4 × 5 = 48; its chunk size is patched
        // later.
        b.putShort((short) 1).putShort((short) 28).putInt(0).putInt(strs.length).putInt(0).putInt(0).putInt(28 + 4 * strs.length).putInt(0);
        // Each UTF-16 string takes a 2-byte length, 2 bytes per char and a 2-byte terminator, so
        // "installLocation", at 15 chars, takes 34 bytes and the next offset is 34.
        for (int k = 0, off = 0; k < strs.length; off += 2 * strs[k].length() + 4, k++) {
            b.putInt(off);
        }
        for (String str : strs) {
            b.putShort((short) str.length());
            str.chars().forEach(c -> b.putChar((char) c));
            b.putShort((short) 0);
        }
        // The pool starts at byte 8 with its size field at byte 12, so its size is the current
        // position minus 8.
        b.putShort((short) 0).putInt(12, b.position() - 8); // pads the pool to 4 bytes
        // Start-element chunk for manifest (string 2): a 16-byte header, 20 bytes of element data
        // and two 20-byte attributes give the 76; attributes start at 20, are 20 bytes each, and
        // number 2.
        b.putShort((short) 0x102).putShort((short) 16).putInt(76).putInt(1).putInt(-1).putInt(-1).putInt(2)
                .putShort((short) 20).putShort((short) 20).putShort((short) 2).putShort((short) 0).putInt(0);
        // installLocation (name 0) in the android namespace (string 3), typed as a decimal integer
        // holding location.
        b.putInt(3).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(location);
        // package (name 1) with no namespace, raw value string 4, and a string-typed value
        // pointing at that same string.
        b.putInt(-1).putInt(1).putInt(4).putShort((short) 8).put((byte) 0).put((byte) 3).putInt(4);
        // Matching end element for manifest: a 16-byte header plus the namespace and name fields
        // gives 24.
        b.putShort((short) 0x103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(2);
        // Only the used part of the buffer up to here counts as the tree's size, and only that
        // part is zipped.
        b.putInt(4, b.position());
        File apk = new File(app.getFilesDir(), "internal.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(b.array(), 0, b.position());
        }
        return apk.getPath();
    }

    private static String names(List<SkyAppInfo> apps) {
        return apps.stream().map(a -> a.pname).collect(Collectors.toList()).toString();
    }

    @Test
    public void listsAppsByKindRuleAndStatus() {
        // com.t.svc is installed but has no launcher activity, so none of these lists includes it;
        // system and non-system apps are split by FLAG_SYSTEM.
        assertEquals("[com.t.user]", names(s.getLocalApps()));
        assertEquals("[com.t.sys]", names(s.getLocalSystemApps()));
        assertEquals("[com.t.sys, com.t.user]", names(s.getLocalAllApps()));
        assertEquals("[com.t.sys, com.t.user]", names(s.getObbeTiaApp()));
        assertEquals(2, s.getInstalledApp(L).size());

        // Keeps apps with versionCode above 1: only the user app, at 2, passes, so the system-only
        // variant comes back empty.
        AppFilterRule newerThan1 = apps -> apps.stream().filter(a -> a.versionCode > 1).collect(Collectors.toList());
        assertEquals("[com.t.user]", names(s.getAppByRule(newerThan1)));
        assertEquals("[]", names(s.getsysAppByRule(newerThan1)));
        assertEquals("[com.t.user]", names(s.getdataAppByRule(newerThan1)));

        assertTrue(s.getAppExist(USER));
        // A package without a launcher activity counts as absent here.
        assertFalse(s.getAppExist("com.t.svc"));
        assertEquals("SkyAppInfo: com.t.user pkg:com.t.user vercode:2 vername:v2", s.getAppInfo(USER).toString());
        assertNull(s.getAppInfo("com.t.none"));

        SkyNetAppInfo net = new SkyNetAppInfo();
        net.pname = USER;
        net.versionCode = 3;
        // An offered version 3 above the installed 2 needs an update; an equal version counts as
        // installed; an unknown package counts as not installed.
        assertEquals(NetAppStatus.NEEEDUPDATED, s.getNetAppStatus(net));
        net.versionCode = 2;
        assertEquals(NetAppStatus.INSTALLED, s.getNetAppStatus(net));
        net.pname = "com.t.none";
        assertEquals(NetAppStatus.NOINSTALLED, s.getNetAppStatus(net));

        RunningAppProcessInfo proc = new RunningAppProcessInfo();
        proc.processName = USER;
        // isAppRunning answers from the running process list, matched by process name.
        shadowOf((ActivityManager) app.getSystemService("activity")).setProcesses(Collections.singletonList(proc));
        assertTrue(s.isAppRunning(USER));
        assertFalse(s.isAppRunning(SYS));
    }

    @Test
    public void launchesAndInstallsThroughIntents() throws IOException {
        s.lauchApp(USER);
        Intent i = shadowOf(app).getNextStartedActivity();
        // The launch resolves to the launcher activity .Main0 and carries only
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(USER + ".Main0 " + Intent.FLAG_ACTIVITY_NEW_TASK, i.getComponent().getClassName() + " " + i.getFlags());
        SkyData data = new SkyData();
        data.add("k", "v");
        s.lauchApp(USER, data);
        // A SkyData argument travels as its toString under the "SkyData" extra, while each entry
        // of a map becomes its own string extra.
        assertEquals(data.toString(), shadowOf(app).getNextStartedActivity().getStringExtra("SkyData"));
        s.lauchApp(USER, Collections.singletonMap("from", "test"));
        assertEquals("test", shadowOf(app).getNextStartedActivity().getStringExtra("from"));
        s.startPackageWithAction("com.t.ACTION");
        assertEquals("com.t.ACTION", shadowOf(app).getNextStartedActivity().getAction());
        s.startPackageWithClassName(USER, USER + ".Main0");
        assertEquals(USER + ".Main0", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A non-silent install returns 1 at once and opens a view of the apk's file URI with the
        // package-archive MIME type.
        assertEquals(1, s.installApp("/sdcard/a.apk", false));
        i = shadowOf(app).getNextStartedActivity();
        assertEquals("file:///sdcard/a.apk application/vnd.android.package-archive", i.getData() + " " + i.getType());
        assertEquals(app.getPackageName(), i.getStringExtra("OBBETIA_HIDE_FLAG_PACKAGENAME"));
        // -9 is only the default for a missing extra; with the card mounted, the extra holds
        // INSTALL_LOCATION_PREFER_EXTERNAL.
        assertEquals(SkyAppService.INSTALL_LOCATION_PREFER_EXTERNAL, i.getIntExtra("APP_INSTALL_LOCATION", -9));
        // the location the apk's manifest declares is read from the archive, card or not
        s.installApp(manifestApk(PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY), false);
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(SkyAppService.INSTALL_LOCATION_INTERNAL_ONLY, i.getIntExtra("APP_INSTALL_LOCATION", -9));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed, installApp2 sends no hide-flag extra and sends
        // INSTALL_LOCATION_AUTO.
        s.installApp2("/sdcard/a.apk", false);
        i = shadowOf(app).getNextStartedActivity();
        assertFalse(i.hasExtra("OBBETIA_HIDE_FLAG_PACKAGENAME"));
        assertEquals(SkyAppService.INSTALL_LOCATION_AUTO, i.getIntExtra("APP_INSTALL_LOCATION", -9));

        // A non-silent uninstall also returns 1 and sends a package: URI for the app.
        assertEquals(1, s.uninstallApp(USER, false));
        assertEquals("package:" + USER, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void silentInstallAndUninstallRunPm() throws Exception {
        File apk = new File(app.getFilesDir(), "user.apk");
        apk.createNewFile();
        PackageInfo newer = new PackageInfo();
        newer.packageName = USER;
        newer.versionCode = 3;
        newer.applicationInfo = user.applicationInfo;
        newer.signatures = new Signature[] {new Signature("0102")};
        // The archive info is registered for this path, so getAPKInfo and getSignInfobyApkname
        // read version 3 and the signatures from it.
        spm.setPackageArchiveInfo(apk.getPath(), newer);
        SkyAppInfo info = s.getAPKInfo(apk.getPath());
        assertEquals(apk.getPath() + " 3", info.apkPath + " " + info.versionCode);
        assertArrayEquals(newer.signatures, s.getSignInfobyApkname(apk.getPath()));

        // Silent installs report on another thread, so results are queued and polled with a
        // timeout.
        BlockingQueue<String> results = new LinkedBlockingQueue<String>();
        s.setInstallListener(new SkyAppService.AppInstallListener() {
            public void OnInstallFinished(String sourcefile, String packagename) {
                results.add("finished " + packagename);
            }

            public void OnInstallFailed(String sourcefile, int errorcode) {
                results.add("failed " + errorcode);
            }
        });
        assertEquals(1, s.installApp(apk.getPath(), true));
        assertEquals("finished " + USER, results.poll(10, TimeUnit.SECONDS));
        // pm answers Failure on a missing file (exiting 0) although the archive would be a newer version
        spm.setPackageArchiveInfo(apk.getPath() + ".missing", newer);
        s.installApp2(apk.getPath() + ".missing", true);
        // The codes 1 and -2 are those the service reports for these two failures; the junk file
        // has no registered archive info.
        assertEquals("failed 1", results.poll(10, TimeUnit.SECONDS));
        File junk = new File(app.getFilesDir(), "junk.apk");
        junk.createNewFile();
        s.installApp(junk.getPath(), true);
        assertEquals("failed -2", results.poll(10, TimeUnit.SECONDS));
        // A silent uninstall returns 1 as well.
        assertEquals(1, s.uninstallApp(USER, true));
    }

    @Test
    public void sizesDataStorageAndSignatures() {
        PackageStats stats = new PackageStats(USER);
        stats.codeSize = 10;
        stats.dataSize = 20;
        stats.cacheSize = 30;
        // Adding the package with stats is what lets the size query report 10, 20 and 30.
        spm.addPackage(user, stats);
        List<String> events = new ArrayList<String>();
        s.getAppSize(USER, new SkyAppService.PackageSizeListener() {
            public void onPackageSize(String p, long size) { events.add("code " + size); }
            public void onPackageCachedSize(String p, long size) { events.add("cache " + size); }
            public void onPackageDataSize(String p, long size) { events.add("data " + size); }
        });
        // The size callbacks are posted to the main looper and only run when it is idled.
        shadowOf(app.getMainLooper()).idle();
        SkyAppService.PackageDataClearListener cleared = (p, ok, cause) -> events.add(p + " " + ok + " " + cause);
        s.deleteApplicationCacheFile(USER, cleared);
        s.deleteApplicationUserData(USER, cleared);
        // The callbacks fire in the order code, data, cache. Neither clear call has added an event
        // by this point, so the move event below is the fourth entry.
        assertEquals("[code 10, data 20, cache 30]", events.toString());
        // The user-data clear reached the package manager for the user app only.
        assertEquals(Collections.singletonList(USER), spm.getClearedApplicationUserDataPackages());

        user.applicationInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        spm.installPackage(user);
        // After the reinstall with FLAG_EXTERNAL_STORAGE, the location reads EXTERNAL_MEDIA.
        assertEquals(PackageMoveLocation.EXTERNAL_MEDIA, s.getPackageInstalledLocation(USER));
        s.movePackage(SYS, PackageMoveLocation.EXTERNAL_MEDIA, (p, where) -> events.add(p + " " + where));
        // Moving the system app to external media reports it as still in INTERNAL_MEMORY.
        assertEquals(SYS + " INTERNAL_MEMORY", events.get(3));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the card mounted the user app may move; once its manifest demands internal-only it
        // may not, and with the card removed the system app may not either.
        assertTrue(s.canMovePackageToExternal(USER));
        user.applicationInfo.installLocation = PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;
        spm.installPackage(user);
        assertFalse(s.canMovePackageToExternal(USER));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(s.canMovePackageToExternal(SYS));

        Signature a = new Signature("0a"), b = new Signature("0b");
        user.signatures = new Signature[] {a, b};
        spm.installPackage(user);
        assertArrayEquals(user.signatures, s.getSignInfobyPname(USER));
        // Comparison is by set of signatures: order and duplicates don't matter, but a missing one
        // does.
        assertTrue(s.IsSignaturesSame(user.signatures, new Signature[] {b, a, a}));
        assertFalse(s.IsSignaturesSame(user.signatures, new Signature[] {a}));
    }
}
