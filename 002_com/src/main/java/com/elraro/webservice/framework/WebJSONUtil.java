package com.elraro.webservice.framework;

import com.google.gson.Gson;

/**
 * JSON parsing for the web header classes.
 */
public class WebJSONUtil {
    private static WebJSONUtil instance = null;
    private final Gson gson = new Gson();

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
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
