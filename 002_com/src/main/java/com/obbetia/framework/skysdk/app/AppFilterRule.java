/*
 * One-method strategy: given the candidate apps, return the subset to keep.
 */
package com.obbetia.framework.skysdk.app;

import java.util.List;

/**
 * Handed to SkyAppService get*AppByRule; returns the apps to keep from the list it is given.
 */
public interface AppFilterRule {
    public List<SkyAppInfo> filter(List<SkyAppInfo> apps);
}
