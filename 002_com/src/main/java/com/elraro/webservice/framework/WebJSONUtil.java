/*
 * Lazily created singleton that keeps no state and passes each parse straight to SkyJSONUtil's own
 * singleton.
 */
package com.elraro.webservice.framework;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;

/**
 * JSON parsing for the web header classes, through SkyJSONUtil.
 */
public class WebJSONUtil {
    private static WebJSONUtil instance = null;

    /**
     * synchronized so two threads making the first call cannot build two instances.
     */
    public static synchronized WebJSONUtil getInstance() {
        if (instance == null) {
            instance = new WebJSONUtil();
        }
        return instance;
    }

    /**
     * Returns null when the text is not JSON of that type.
     */
    public <T> T parse(String json, Class<T> clazz) {
        return SkyJSONUtil.getInstance().parseObject(json, clazz);
    }
}
