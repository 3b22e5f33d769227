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
		String result = strList.toString();
		return Base64.encodeToString(SkyZipper.zip(result.getBytes()));
	}

	public static String[] decodeStringList(String str) {
		byte[] byteData = Base64.decode(str);
		String resultString = new String(SkyZipper.unzip(byteData));
		if (resultString.startsWith("[") && resultString.endsWith("]")) {
			resultString = resultString.substring(1,
					resultString.length() - 1);
			return resultString.split(", ");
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
