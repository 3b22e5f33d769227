package com.obbetia.framework.skysdk.plugins;

/**
 * Thrown by a plugin's release; SkyPluginManager hands it to onPluginReleasedException.
 */
public class SkyPluginException extends Exception {
}
