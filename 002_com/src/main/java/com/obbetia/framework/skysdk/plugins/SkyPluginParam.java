package com.obbetia.framework.skysdk.plugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Values live in one static map shared by every instance. Keys are prefixed with this instance's
 * random UUID, so equal keys in two instances do not collide. The map is synchronized, as the
 * finalizer thread removes entries while other threads use it.
 */
public class SkyPluginParam {

    private static Map<String, Object> params = Collections.synchronizedMap(new HashMap<String, Object>());
    private String id = UUID.randomUUID().toString();
    private ArrayList<String> keys = new ArrayList<String>();

    /**
     * Returns false and keeps the earlier value when this instance already added the key.
     */
    public boolean add(String key, Object val) {
        String _key = createKey(key);
        if (params.containsKey(_key)) {
            return false;
        }
        params.put(_key, val);
        keys.add(_key);
        return true;
    }

    /**
     * Returns null when the key is absent or the value is not a clazz instance.
     */
    public <T> T get(String key, Class<T> clazz) {
        String _key = createKey(key);
        Object obj = params.get(_key);
        if (obj == null) {
            return null;
        }
        try {
            if (clazz.isInstance(obj)) {
                return (T) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public Object get(String key){
        String _key = createKey(key);
        return params.get(_key)  ;
    }
    private String createKey(String key) {
        return id + key;
    }

    /**
     * Removes this instance's entries from the shared map.
     */
    protected void finalize() throws Throwable {
        for (String key : keys) {
            params.remove(key);
        }
        keys.clear();
        keys = null;
        super.finalize();
    }

}
