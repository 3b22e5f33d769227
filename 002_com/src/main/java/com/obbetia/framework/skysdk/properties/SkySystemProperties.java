/*
 * Thin static wrappers that read and write Android system properties through
 * android.os.SystemProperties, with an overload that uses an enum constant's name as the key.
 */
package com.obbetia.framework.skysdk.properties;

import android.os.SystemProperties;

public class SkySystemProperties {
    public enum SystemPropKey {

    }

    public static String getProperty(String key) {
        return SystemProperties.get(key);
    }

    public static String getProperty(SystemPropKey key) {
        return getProperty(key.toString());
    }

    public static void setProperty(String key, String value) {
        SystemProperties.set(key, value);
    }

}
