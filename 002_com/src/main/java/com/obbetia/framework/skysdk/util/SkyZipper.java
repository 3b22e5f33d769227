/*
 * Compresses and decompresses byte arrays with gzip, entirely in memory. `zip` logs any failure
 * and returns null. `unzip` logs a failure and returns its input unchanged, so callers can pass
 * data that may or may not be gzipped. `main` runs a round trip on a sample string and prints the
 * sizes.
 */
package com.obbetia.framework.skysdk.util;

import com.obbetia.framework.skysdk.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SkyZipper {
	/**
	 * A null `data` makes `write` throw, which is caught, so the result is null rather than an
	 * exception.
	 */
	public static byte[] zip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			// `finish` writes the gzip trailer; it must happen before `bos.toByteArray()` reads
			// the bytes, or the output would be incomplete.
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
			Logger.e("SkyZipper", "zip data error:" + ex.toString());
		}
		return b;
	}

	public static byte[] unzip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			// The constructor reads the gzip header, so non-gzip input throws here and goes to the
			// fallback below.
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// `read` may return fewer than 1024 bytes, so only `num` bytes are copied; -1 marks
			// the end of the stream.
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			Logger.e("SkyZipper", "unzip data error:" + ex.toString());
			// not gzip data (or corrupt): hand back the input unchanged
			return data;
		}
		return b;
	}

	public static void main(String[] args) {
		String originalString = "<?xml version='1.0' encoding='GBK'?><?xml-stylesheet type='text/css' href='http://news.163.com/css/allrss.css'?><rss version='2.0'><channel><title>网易手机头条</title><link>http://mobile.163.com/</link><description>手机头条</description><item id='1'><title><![CDATA[三大智能手机操作系统全面PK 哪个更好用？]]></title><link>http://tech.163.com/mobile/12/0428/06/805KDM2000112K8D.html</link><description><![CDATA[眼看就要到五一小长假了，每年这个时候都是一个小的购机高峰期。但是对某些有购机需求的朋友来说，他们可能会感觉有些茫然，不知道买什么样的手机，具体说是不清楚自己应该选择哪个系统平台。 是选择开放的Android平台，还是烂大街的iOS系统亦或是小众WP7平台？其实这三者具有着自己的特色与卖点，下面笔者就为大家来分析以 ]]>......</description><pubDate>2012-04-28 06:51:38</pubDate></item><item id='2'><title><![CDATA[陷阱重重需谨慎 五一购机四大注意事项]]></title><link>http://mobile.163.com/photoview/2ERI0011/16423.html</link><description><![CDATA[ ]]>......</description><pubDate>2012-04-28 07:58:52</pubDate></item><item id='3'><title><![CDATA[手机平板电脑集合体 华硕PadFone试玩]]></title><link>http://mobile.163.com/photoview/2ERI0011/16422.html#p=8033LBNG2ERI0011</link><description><![CDATA[ ]]>......</description><pubDate>2012-04-27 07:33:09</pubDate></item><item id='4'>";
		byte[] test;
		try {
			// ISO-8859-1 turns each char into one byte and replaces chars above 0xFF, so the
			// printed round trip shows the replacement bytes instead of the original characters.
			test = zip(originalString.getBytes("ISO-8859-1"));
			// Under ISO-8859-1 the char count equals the byte count that was compressed.
			System.out.println("original size:" + originalString.length());
			System.out.println("zipped size:" + test.length);
			byte[] recoveredTest = unzip(test);
			System.out.println(new String(recoveredTest, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
