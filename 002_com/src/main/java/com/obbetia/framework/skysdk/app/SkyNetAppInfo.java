package com.obbetia.framework.skysdk.app;

/**
 * An app as offered on the network: its package name and versionCode are compared with the
 * installed package.
 */
public class SkyNetAppInfo extends SkyAppInfo {
}
