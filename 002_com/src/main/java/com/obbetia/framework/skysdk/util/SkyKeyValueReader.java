/*
 * The read side of a key-value store: lists keys under a root and reads typed values by key.
 */
package com.obbetia.framework.skysdk.util;

import java.util.List;

public interface SkyKeyValueReader {
	List<String> getKeys(String root);

	String readString(String key);

	byte[] readBytes(String key);

	List<String> readStringList(String key);
}
