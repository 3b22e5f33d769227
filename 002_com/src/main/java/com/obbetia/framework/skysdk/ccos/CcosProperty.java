/*
 * Reads Android system properties to report the homepage app's version code, the device's identity
 * strings and several on/off modes. Every method is static and callers need no setup or call
 * order. The homepage path first checks that a property names one particular package, then asks
 * PackageManager for that package's versionCode, and returns -1 if either step fails. The device
 * info is built once, on the first call, while holding the class lock, and that same object is
 * returned afterwards.
 */
package com.obbetia.framework.skysdk.ccos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.text.TextUtils;

public class CcosProperty {

    private static final String HOMEPAGE_PKG_NAME_PROP_KEY = "persist.service.homepage.pkg";
    private static final String HOMEPAGE_PKG_NAME_VER6 = "com.elraro.movieplatform";

    /**
     *
     * @return homePage version or -1 if get failed
     */
    public static int getHomePage6Version(Context context) {

        // With an empty default, an unset property is handled by the empty-string check below.
        String pkgName = SystemProperties.get(HOMEPAGE_PKG_NAME_PROP_KEY, "");

        // Only an exact match with the version-6 package goes on to the lookup; any other homepage
        // package gives -1.
        if (pkgName == null || pkgName.isEmpty() || !HOMEPAGE_PKG_NAME_VER6.equals(pkgName)) {
            System.out.println("getHomePageVersion: pkg name is empty or not equals ver 6");
            return -1;
        }

        return getAppVersionCode(context, pkgName);
    }

    private static int getAppVersionCode(Context context, String pkgName) {

        // Stays -1 when the PackageManager is null or the package is not installed; the
        // NameNotFoundException is printed, not rethrown.
        int version = -1;
        PackageManager pm = context.getPackageManager();
        try {
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                version = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static class CcosDeviceInfo{
        public String skymid = "";
        public String skymodel = "";
        public String skytype = "";
        public String brand = "";

        public CcosDeviceInfo(String skymid, String skymodel, String skytype, String brand) {
            this.skymid = skymid;
            this.skymodel = skymodel;
            this.skytype = skytype;
            this.brand = brand;
        }

    }

    /**
     * Filled once, so later changes to these properties are not reflected until the process
     * restarts.
     */
    private static CcosDeviceInfo mDeviceInfo = null;

    /**
     * Synchronized so that two threads making the first call at the same time cannot build two
     * different instances.
     */
    public synchronized static CcosDeviceInfo getCcosDeviceInfo() {
        if (mDeviceInfo == null) {
            String skymid = SystemProperties.get("ro.build.skymid", "");
            String skymodel = SystemProperties.get("ro.build.skymodel", "");
            String skytype = SystemProperties.get("ro.build.skytype", "");
            String brand = SystemProperties.get("ro.product.brand", "");

            mDeviceInfo = new CcosDeviceInfo(skymid, skymodel, skytype, brand);
        }
        return mDeviceInfo;
    }

    /*
    * Other ：表示卖场模式。
    *
    * NO Other ：除Other 外，均正常模式。
    * */

    public static boolean isStoreMode() {
        String mode = SystemProperties.get("persist.sys.sf_mode");
        // Exact, case-sensitive match, so a value of "other" counts as normal mode.
        if (mode != null && mode.equals("Other")) {
            return true;
        }

        return false;
    }

    /**
     * AI待机模式
     */
    public static boolean isAistandbymode() {
        String mode = SystemProperties.get("third.get.aistandbymode");
        // Any non-empty value other than "0" counts as AI standby, for example "2".
        if (!TextUtils.isEmpty(mode) && !mode.equals("0")) {
            return true;
        }
        return false;
    }

    /**
     * 单键工厂模式
     */
    public static boolean isFactorySingleKeyMode() {
        String mode = SystemProperties.get("third.get.facSingleKeyEnable");
        // Only "1" or "true" enable this mode; "TRUE" or "yes" do not.
        return TextUtils.equals(mode, "1") || TextUtils.equals(mode, "true");
    }

    /**
     * 压测模式
     */
    public static boolean isPressureTest() {
        String propKey = "persist.sys.pressure.test";
        String mode = SystemProperties.get(propKey);
        //persist.sys.pressure.test属性属性值true为压测模式，false为非压测模式
        if (mode != null && mode.equals("true")) {
            return true;
        }
        return false;
    }

}
