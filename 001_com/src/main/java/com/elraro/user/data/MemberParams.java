/*
 * Wraps a string-keyed map of request values and turns it into and back from Java-serialized
 * bytes: getBytes goes through ByteUtil, and the byte[] constructor reads it back through an
 * ObjectInputStream limited by isExpectedClass. Callers fill it with add and read it with the two
 * get methods.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberParams implements Serializable {


    private static final long serialVersionUID = -2267638507174371370L;
    /**
     * Stays null when the byte[] constructor fails, which is why both get methods check it.
     */
    private Map<String, Object> params = null;

    public MemberParams() {
        params = new HashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    public MemberParams(byte[] byteData) {
        try {
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteData);

            ObjectInputStream objInputStream = new ObjectInputStream(byteInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Each class descriptor in the stream is checked before loading, so one
                    // unlisted type aborts the whole read.
                    if (!isExpectedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in MemberParams data");
                    }
                    return super.resolveClass(desc);
                }
            };

            MemberParams data = (MemberParams) objInputStream.readObject();
            this.params = data.params;

        } catch (Exception e) {
            SkyLogger.e("TCUser", "MemberParams, Exception = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The map and the values that callers put in it: strings, ints (Integer, read with its
     * superclass Number) and byte arrays.
     */
    private static boolean isExpectedClass(String className) {
        // A value of any other type, for example a Long or Boolean, makes decoding fail, and
        // params is then left null.
        return MemberParams.class.getName().equals(className)
                || HashMap.class.getName().equals(className)
                || String.class.getName().equals(className)
                || Integer.class.getName().equals(className)
                || Number.class.getName().equals(className)
                || byte[].class.getName().equals(className);
    }

    public void add(String key,Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        if (params == null)
            return null;
        return params.get(key);
    }

    /**
     * cls is never checked against the value; the cast is unchecked, so a type mismatch surfaces
     * as a ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key,Class<T> cls) {
        if (params != null) {
            Object object= params.get(key);
            if (object != null) {
                return (T) object;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "MemberParams [params=" + params + "]";
    }

    public byte[] getBytes(){
        return ByteUtil.getBytes(this);
    }
}
