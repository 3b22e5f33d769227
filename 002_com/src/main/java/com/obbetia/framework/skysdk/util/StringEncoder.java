/*
 * Treats a String as text that was decoded with ISO-8859-1 and recovers its raw bytes, one per
 * char. `isUTF8` checks whether those bytes follow UTF-8 lead and continuation patterns, accepting
 * sequences of up to five bytes. `convertString` decodes the same bytes with another charset. Both
 * cast the CharSequence to String, so other implementations throw ClassCastException.
 */
package com.obbetia.framework.skysdk.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符编码工具类
 */
public class StringEncoder {

    /**
     * 判断是否是utf-8编码
     */
	public static boolean isUTF8(CharSequence charSequence) {
		byte[] utf;
		try {
			// Chars above 0xFF cannot map back to one byte and are replaced, so such strings are
			// not judged on their true content.
			utf = ((String) charSequence).getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return false;
		}

		int ix = 0;

		while (ix < utf.length) {
			// The byte is sign-extended, but every mask keeps only the low 8 bits. For example,
			// byte 0xE4 becomes char 0xFFE4, and 0xFFE4 & 0xF0 = 0xE0 selects the three-byte case.
			char c = (char) utf[ix]; // 取得第一个byte

			if ((c & 0x80) == 0) {
				// 单个字节
				ix++;
				continue;
			}

			if ((c & 0x00e0) == 0x00c0) {
				// 110xxxxx需再加一个字符
				if (utf.length - ix < 2) {
					return false;
				}

				if ((utf[ix + 1] & 0x00c0) != 0x0080) {
					// 第2个字节若不是10xxxxxx，则不是UTF-8
					return false;
				}

				ix += 2;
				continue;

			}

			if ((c & 0x00f0) == 0x00e0) {
				// 1110xxxx，需再加两个字符
				if (utf.length - ix < 3) {
					return false;
				}

				if ((utf[ix + 1] & 0x00c0) == 0x0080
						&& (utf[ix + 2] & 0x00c0) == 0x0080) {
					ix += 3;
					continue;
				} else {
					// 若2、3个字节不是都为10xxxxxx，则不是UTF-8
					return false;
				}
			}

			if ((c & 0x00f8) == 0x00f0) {
				// 11110xxx，需再加3个字符
				if (utf.length - ix < 4) {
					return false;
				}
				if ((utf[ix + 1] & 0x00c0) == 0x0080
						&& (utf[ix + 2] & 0x00c0) == 0x0080
						&& (utf[ix + 3] & 0x00c0) == 0x0080) {
					ix += 4;
					continue;
				} else {
					// 若2、3、4个字节不是都为10xxxxxx，则不是UTF-8
					return false;
				}
			}

			if ((c & 0x00fc) == 0x00f8) {
				// 111110xx,，需再加4个字符
				if (utf.length - ix < 5) {
					return false;
				}
				if ((utf[ix + 1] & 0x00c0) == 0x0080
						&& (utf[ix + 2] & 0x00c0) == 0x0080
						&& (utf[ix + 3] & 0x00c0) == 0x0080
						&& (utf[ix + 4] & 0x00c0) == 0x0080) {
					ix += 5;
					continue;
				} else {
					// 若2、3、4、5个字节不是都为10xxxxxx，则不是UTF-8
					return false;
				}
			}

			// A stray continuation byte (10xxxxxx) or a lead byte of 111111xx reaches here.
			return false;

		}

		// An empty string also returns true.
		return true;
	}

    /**
     * 字符串编码转换
     */
    public static String convertString(CharSequence charSequence, String targetCharSet) {
        try {
            // This recovers each char's original byte and decodes the bytes with `targetCharSet`.
            return new String(((String) charSequence).getBytes("ISO-8859-1"), targetCharSet);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name leaves the input unchanged.
            return (String) charSequence;
        }
    }

}
