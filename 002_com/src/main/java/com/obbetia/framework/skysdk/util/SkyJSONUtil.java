/*
 * A lazily created singleton around one Gson instance; getInstance is synchronized, so only one
 * instance is made.
 */
package com.obbetia.framework.skysdk.util;

import com.google.gson.Gson;

/**
 * JSON to and from objects with public fields or maps, through Gson.
 */
public class SkyJSONUtil {
	private static SkyJSONUtil instance;
	private final Gson gson = new Gson();

	public static synchronized SkyJSONUtil getInstance() {
		if (instance == null) {
			instance = new SkyJSONUtil();
		}
		return instance;
	}

	public String compile(Object object) {
		return gson.toJson(object);
	}

	/**
	 * The untyped form of parseObject.
	 */
	public Object parse(String json, Class<?> clazz) {
		return parseObject(json, clazz);
	}

	/**
	 * @return the object, or null when json is null or not valid for the class
	 */
	public <T> T parseObject(String json, Class<T> clazz) {
		try {
			// Gson returns null for null input; syntax and type mismatches are RuntimeExceptions,
			// caught below.
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
