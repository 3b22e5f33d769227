/*
 * The write side: typed entries by key, each returning success, then saved with toFile.
 */
package com.obbetia.framework.skysdk.util;

import java.util.List;

public interface SkyKeyValueWriter {
	boolean write(String key, String value);

	boolean write(String key, byte[] data);

	boolean write(String key, List<String> data);

	boolean toFile(String fileName);
}
