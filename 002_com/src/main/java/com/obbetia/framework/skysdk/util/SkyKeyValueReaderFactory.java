/*
 * Always builds a SkySimpleKeyValueReader over the given text.
 */
package com.obbetia.framework.skysdk.util;

public class SkyKeyValueReaderFactory {
	public static SkyKeyValueReader createKeyValueReader(String source) {
		return new SkySimpleKeyValueReader(source);
	}
}
