/*
 * Reports debug mode only when the system property reads "true" in any letter case; a missing
 * property gives false.
 */
package com.obbetia.framework.skysdk.util;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;

public class DebugUtil {
    private static final String PROPERTY_DEVELOP_MODE = "third.get.facSingleKeyEnable";
    
    public static boolean isDebugMode() {
        String mode = SkySystemProperties.getProperty(PROPERTY_DEVELOP_MODE);
        return null != mode && mode.equalsIgnoreCase("true");
    }
}
