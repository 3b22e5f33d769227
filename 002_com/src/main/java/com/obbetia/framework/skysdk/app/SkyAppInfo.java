/*
 * Holds descriptive data about one installed app in public mutable fields, with identity based
 * only on the package name: equals and hashCode both use pname, so two records for the same
 * package with different versions compare equal and collapse into one entry in a hash set.
 */
package com.obbetia.framework.skysdk.app;

import android.graphics.drawable.Drawable;

public class SkyAppInfo {

    public String appName = "";// App名称
    public String pname = "";// app的包名
    public String mainActivity = "";//app入口activity的完整名
    public String versionName = "";// app版本名
    public int versionCode = 0;// app版本号
    public Drawable icon;
    public String apkPath = "";
    public int minSdkVersion = 0;
    public int usedTimes = 0;
    public long firstInstallTime = 0;
    public long size = 0;
    public boolean isSystemApp = false;//是否为系统应用

    @Override
    public String toString() {
        return "SkyAppInfo: " + this.appName + " pkg:" + this.pname
                + " vercode:" + this.versionCode + " vername:" + this.versionName;
    }

    @Override
    public boolean equals(Object o) {
        if (this.pname.equals(((SkyAppInfo) o).pname)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same field that equals compares, pname, so the two methods agree.
        return this.pname.hashCode();
    }
}
