/*
 * Small static helpers for the user data classes: serializing through SkyObjectByteSerialzie,
 * lenient number parsing, the all-type test and cutting a resource path's query. None of them
 * keeps state.
 */
package com.elraro.user.data;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

public class ByteUtil {
	public static byte[] getBytes(Object object) {
		return SkyObjectByteSerialzie.toBytes(object);
	}

	/**
	 * @return the number, or 0 when s is not one
	 */
	public static long parseLong(String s) {
		try {
			// A null s throws at trim and lands in the catch too, so null, "" and "12a" all give
			// 0, while " 42 " gives 42.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * @return the number, or 0 when s is not one
	 */
	public static int pasreInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Like InfoFilter: an empty value, or one containing "all" in any case, means every type.
	 */
	public static boolean isAllType(String type) {
		return TextUtils.isEmpty(type) || type.toLowerCase().contains("all");
	}

	/**
	 * @return the path without its query ("?..."), the part that names the resource
	 */
	public static String cutRsPathTail(String rsPath) {
		int index = rsPath.indexOf('?');
		return index < 0 ? rsPath : rsPath.substring(0, index);
	}
}
