/*
 * Parses the whole text in the constructor into a key-to-value map and a key-to-type map; each
 * getter checks the stored type letter before returning a value.
 */
package com.obbetia.framework.skysdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the text that SkyDataComposer writes. A value asked for under another type, or under a
 * missing key, is null.
 */
public class SkyDataDecomposer {
	private HashMap<String, String> values = new HashMap<String, String>();
	private HashMap<String, Character> types = new HashMap<String, Character>();

	public SkyDataDecomposer(String source) {
		// A one-element array lets readField move the shared position forward.
		int[] pos = { 0 };
		// A null source gives an empty reader.
		while (source != null && pos[0] < source.length()) {
			char type = source.charAt(pos[0]++);
			String key = readField(source, pos);
			// A repeated key keeps the last value and type.
			values.put(key, readField(source, pos));
			types.put(key, type);
		}
	}

	private static String readField(String source, int[] pos) {
		int colon = source.indexOf(':', pos[0]);
		int length = Integer.parseInt(source.substring(pos[0], colon));
		// Example: reading "3:abc" from position 0 finds the colon at 1 and length 3, returns
		// "abc" and moves the position to 5. Text without a colon throws
		// StringIndexOutOfBoundsException.
		pos[0] = colon + 1 + length;
		return source.substring(colon + 1, pos[0]);
	}

	private String get(String key, char type) {
		Character t = types.get(key);
		return (t != null && t == type) ? values.get(key) : null;
	}

	public String getStringValue(String key) {
		return get(key, 's');
	}

	public byte[] getBytesValue(String key) {
		String value = get(key, 'b');
		return value == null ? null : Base64.decode(value);
	}

	public List<String> getStringListValue(String key) {
		String value = get(key, 'l');
		if (value == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		int[] pos = { 0 };
		while (pos[0] < value.length()) {
			list.add(readField(value, pos));
		}
		return list;
	}
}
