/*
 * A bean for one launchable activity: package, class, label and a category list that callers fill
 * through getCategories.
 */
package com.obbetia.framework.skysdk.localapp;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

/**
 * One launcher activity of a package, with its label and the categories of its launcher filter.
 */
public class XLaunchComponent {

    private String packageName;
    private String className;
    private String label;
    private List<String> categories = new ArrayList<String>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Has no getter; the class name is read back only through getComponent.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Builds a new ComponentName from the current fields on every call.
     */
    public ComponentName getComponent() {
        return new ComponentName(packageName, className);
    }

    public List<String> getCategories() {
        return categories;
    }

    /**
     * Uses List.contains, so the match is exact and case-sensitive.
     */
    public boolean containCategory(String category) {
        return categories.contains(category);
    }
}
