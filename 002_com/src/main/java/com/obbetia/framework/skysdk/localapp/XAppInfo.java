/*
 * A mutable bean for one package: version name and code, flags, first install time, install
 * location, label, a systemUserId flag and its launch components. Fields are set one by one
 * through setters, with no checks between them.
 */
package com.obbetia.framework.skysdk.localapp;

import java.util.ArrayList;
import java.util.List;

/**
 * One installed package as XAppService lists it, with the launcher activities it offers.
 */
public class XAppInfo {

    /**
     * Any field not set keeps the Java default: null for strings, zero for numbers, false for the
     * flag.
     */
    private String packageName;
    private String versionName;
    private int versionCode;
    private int flags;
    private long firstInstallTime;
    private int installLocation;
    private boolean systemUserId;
    private String label;
    /**
     * Created empty and never replaced, and there is no setter for it. getLaunchComponents hands
     * out this live list, so components are added through the returned list.
     */
    private List<XLaunchComponent> launchComponents = new ArrayList<XLaunchComponent>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public int getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(int installLocation) {
        this.installLocation = installLocation;
    }

    public boolean isSystemUserId() {
        return systemUserId;
    }

    public void setSystemUserId(boolean systemUserId) {
        this.systemUserId = systemUserId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the list itself, not a copy, so a change by any caller is seen by everyone holding
     * this XAppInfo.
     */
    public List<XLaunchComponent> getLaunchComponents() {
        return launchComponents;
    }
}
