/*
 * String helpers, mainly for packing a list of strings into zipped Base64 text and back.
 */
package com.obbetia.framework.skysdk.util;

import java.util.ArrayList;
import java.util.List;

public class SkyStringUtil {
	public static boolean isEmptyString(String str) {
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	public static String encodeStringList(List<String> strList) {
		// Each item's '%' and ',' are escaped, so the ", " between items is never part of one.
		List<String> escaped = new ArrayList<String>();
		for (String item : strList) {
			// % is escaped before the comma so the %2C that the second step makes is not escaped
			// again; for example, a,b% becomes a%2Cb%25, and a null item becomes the text null.
			escaped.add(String.valueOf(item).replace("%", "%25").replace(",", "%2C"));
		}
		String result = escaped.toString();
		return Base64.encodeToString(SkyZipper.zip(result.getBytes()));
	}

	public static String[] decodeStringList(String str) {
		byte[] byteData = Base64.decode(str);
		String resultString = new String(SkyZipper.unzip(byteData));
		if (resultString.startsWith("[") && resultString.endsWith("]")) {
			resultString = resultString.substring(1,
					resultString.length() - 1);
			// A limit of -1 keeps empty items, so an empty list, encoded as [], decodes to one
			// empty string rather than none; text not in brackets gives null.
			String[] items = resultString.split(", ", -1);
			for (int i = 0; i < items.length; i++) {
				items[i] = items[i].replace("%2C", ",").replace("%25", "%");
			}
			return items;
		}
		return null;
	}

	public static void main(String[] args) {
		ArrayList<String> test = new ArrayList<String>();
		for (int i = 0; i < 12550; i++) {
			test.add("string" + i);
		}
		String encodeString = encodeStringList(test);
		System.out.println(encodeString.length());
		String[] decodeString = decodeStringList(encodeString);
		for (String s : decodeString) {
			System.out.println(s);
		}
	}
}
