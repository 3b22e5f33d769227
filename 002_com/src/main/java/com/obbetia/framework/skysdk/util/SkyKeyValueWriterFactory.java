/*
 * Returns a new SkySimpleKeyValueWriter on every call, whatever the name.
 */
package com.obbetia.framework.skysdk.util;

public class SkyKeyValueWriterFactory {
	/**
	 * @param name what the writer is for (SkyData names itself); every name gets the simple format
	 */
	public static SkyKeyValueWriter createKeyValueWriter(String name) {
		return new SkySimpleKeyValueWriter();
	}
}
