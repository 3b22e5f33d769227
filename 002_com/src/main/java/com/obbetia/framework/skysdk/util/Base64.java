/*
 * An adapter over the basic java.util.Base64 coders: padded output with no line breaks; decode
 * throws IllegalArgumentException on invalid input.
 */
package com.obbetia.framework.skysdk.util;

/**
 * Standard Base64, through java.util.Base64.
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static String encodeToString(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getDecoder().decode(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
