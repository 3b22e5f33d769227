/*
 * Appends entries to one StringBuilder. toString returns the text so far. Repeated keys are all
 * written, and SkyDataDecomposer keeps only the last of them.
 */
package com.obbetia.framework.skysdk.util;

import java.util.List;

/**
 * Writes key-value entries as text that SkyDataDecomposer reads back. Each entry is a type letter
 * ('s' string, 'b' bytes in Base64, 'l' string list), then the key and the value, each as
 * "length:text"; a list's value is its items written the same way.
 */
public class SkyDataComposer {
	private StringBuilder builder = new StringBuilder();

	static void appendField(StringBuilder sb, String text) {
		// The length prefix lets the text contain ':' freely; for example, "ab:c" becomes
		// "4:ab:c".
		sb.append(text.length()).append(':').append(text);
	}

	private void addEntry(char type, String key, String value) {
		builder.append(type);
		appendField(builder, key);
		appendField(builder, value);
	}

	public void addValue(String key, String value) {
		addEntry('s', key, value);
	}

	public void addValue(String key, byte[] value) {
		addEntry('b', key, Base64.encodeToString(value));
	}

	/**
	 * A list entry nests fields. For example, ["x","yz"] gives the items "1:x2:yz", written as l,
	 * then the key field, then "7:1:x2:yz".
	 */
	public void addValue(String key, List<String> value) {
		StringBuilder items = new StringBuilder();
		for (String item : value) {
			appendField(items, item);
		}
		addEntry('l', key, items.toString());
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
