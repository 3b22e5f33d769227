package com.obbetia.framework.skysdk.localapp;

import java.util.ArrayList;
import java.util.List;

/**
 * One installed package as XAppService lists it, with the launcher activities it offers.
 */
public class XAppInfo {

    private String packageName;
    private String versionName;
    private int versionCode;
    private int flags;
    private long firstInstallTime;
    private int installLocation;
    private boolean systemUserId;
    private String label;
    private List<XLaunchComponent> launchComponents = new ArrayList<XLaunchComponent>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setInstallLocation(int installLocation) {
        this.installLocation = installLocation;
    }

    public void setSystemUserId(boolean systemUserId) {
        this.systemUserId = systemUserId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<XLaunchComponent> getLaunchComponents() {
        return launchComponents;
    }
}
