/*
 * Round-trip tests for the key-value utilities: SkyData through its string and byte forms, the
 * simple writer and reader, the string-list codec, SkyZipper, StringEncoder's UTF-8 check and
 * SkyDBContentValues.toString. sample builds one SkyData holding each value type, including a
 * nested SkyData. assertSample checks every field, so each round trip is judged on the same data.
 */
package com.obbetia.framework.skysdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValueDataTest {

	private static SkyData sample() {
		SkyData inner = new SkyData();
		inner.add("name", "inner");
		SkyData data = new SkyData();
		data.add("count", 42);
		data.add("ratio", 1.5f);
		data.add("flag", true);
		// Colons, a space, digits and non-ASCII text, like the empty and colon-bearing list
		// elements below, must come back unchanged from both forms.
		data.add("text", "a:b 12:中文");
		data.add("raw", new byte[] { 0, 1, -1, 127 });
		data.add("list", new ArrayList<String>(Arrays.asList("x", "", "y:3")));
		data.add("inner", inner);
		return data;
	}

	private static void assertSample(SkyData data) {
		assertEquals(42, data.getInt("count"));
		// A delta of 0 demands an exact float; 1.5 is exactly representable in binary, so only a
		// lossy format would fail here.
		assertEquals(1.5f, data.getFloat("ratio"), 0f);
		assertTrue(data.getBoolean("flag"));
		assertEquals("a:b 12:中文", data.getString("text"));
		assertArrayEquals(new byte[] { 0, 1, -1, 127 }, data.getBytes("raw"));
		assertEquals(Arrays.asList("x", "", "y:3"), data.getStringList("list"));
		assertEquals("inner", data.getSkyData("inner").getString("name"));
	}

	@Test
	public void skyDataTravelsAsStringAndAsBytes() {
		assertSample(new SkyData(sample().toString()));
		assertSample(new SkyData(sample().toBytes()));
		// read data gives its other form, and takes adds
		assertSample(new SkyData(new SkyData(sample().toString()).toBytes()));
		assertSample(new SkyData(new SkyData(sample().toBytes()).toString()));
		// Adding to a parsed SkyData must not throw; nothing else is asserted.
		new SkyData(sample().toString()).add("more", 1);
	}

	@Test
	public void skyDataWritesAnyListAndKeysAddedAfterSerializing() {
		SkyData data = new SkyData();
		// Arrays.asList and LinkedList check that lists other than ArrayList are written.
		data.add("fixed", Arrays.asList("p", "q"));
		data.add("linked", new LinkedList<String>(Arrays.asList("r", "s")));
		assertEquals(Arrays.asList("p", "q"), new SkyData(data.toString()).getStringList("fixed"));
		assertEquals(Arrays.asList("r", "s"), new SkyData(data.toBytes()).getStringList("linked"));
		// A key added after toString and toBytes must appear in the next serialization of each
		// kind.
		data.add("later", "yes");
		assertEquals("yes", new SkyData(data.toString()).getString("later"));
		assertEquals("yes", new SkyData(data.toBytes()).getString("later"));
	}

	@Test
	public void skyDataMissingKeysAndWrongTypes() {
		SkyData data = new SkyData(sample().toString());
		assertNull(data.getString("missing"));
		assertEquals(0, data.getInt("missing"));
		assertFalse(data.getBoolean("missing"));
		// Asking for bytes or for a list where text is stored gives null, not an exception.
		assertNull(data.getBytes("text"));
		assertNull(data.getStringList("text"));
		// before serialization, values are read from the map
		assertEquals("42", sample().getString("count"));
		assertArrayEquals(new byte[] { 0, 1, -1, 127 }, sample().getBytes("raw"));
	}

	@Test
	public void simpleKeyValueWriterAndReader() {
		SkyKeyValueWriter writer = new SkySimpleKeyValueWriter();
		writer.write("key", "value");
		writer.write("bytes", new byte[] { 9, 8, 7 });
		List<String> list = Arrays.asList("a", "b,c");
		writer.write("list", list);
		SkyKeyValueReader reader = new SkySimpleKeyValueReader(writer.toString());
		assertEquals("value", reader.readString("key"));
		assertArrayEquals(new byte[] { 9, 8, 7 }, reader.readBytes("bytes"));
		assertEquals(list, reader.readStringList("list"));
		assertNull(reader.readString("none"));
		// toFile is expected to report false for the path x.
		assertFalse(writer.toFile("x"));
	}

	@Test
	public void stringListEncodeAndDecode() {
		String encoded = SkyStringUtil.encodeStringList(Arrays.asList("one", "two"));
		String[] decoded = SkyStringUtil.decodeStringList(encoded);
		assertArrayEquals(new String[] { "one", "two" }, decoded);
		// One element already holds %2C, so an encoder that only turned commas into %2C would
		// decode it as e, (with a comma); the exact round trip rules that out.
		String[] commas = { "a, b", "c,d", "e%2C", "" };
		assertArrayEquals(commas, SkyStringUtil.decodeStringList(SkyStringUtil.encodeStringList(Arrays.asList(commas))));
		// A Base64 gzip stream that is not an encoded list is expected to decode to null.
		assertNull(SkyStringUtil.decodeStringList(Base64.encodeToString(SkyZipper.zip("plain".getBytes()))));
		assertTrue(SkyStringUtil.isEmptyString(""));
	}

	@Test
	public void zipperRoundTripAndNonGzipInput() {
		byte[] text = "hello hello hello".getBytes();
		assertArrayEquals(text, SkyZipper.unzip(SkyZipper.zip(text)));
		byte[] notGzip = { 1, 2, 3 };
		// Bytes that are not gzip data come back unchanged.
		assertArrayEquals(notGzip, SkyZipper.unzip(notGzip));
	}

	@Test
	public void stringEncoderDetectsAndConvertsUtf8() {
		// The text's UTF-8 bytes read as ISO-8859-1, so each char holds one byte of a valid UTF-8
		// sequence.
		String raw = new String("中文".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		assertTrue(StringEncoder.isUTF8(raw));
		assertEquals("中文", StringEncoder.convertString(raw, "UTF-8"));
		// The char 0xE4 leads a three-byte sequence, so a following x, or the end of the string,
		// makes the input invalid.
		assertFalse(StringEncoder.isUTF8("\u00e4x"));
		assertFalse(StringEncoder.isUTF8("\u00e4"));
		// 111110xx leads five bytes; 1111110x is no lead
		assertTrue(StringEncoder.isUTF8("\u00f9\u0080\u0080\u0080\u0080"));
		assertFalse(StringEncoder.isUTF8("\u00fc\u0080\u0080\u0080\u0080"));
		assertEquals("abc", StringEncoder.convertString("abc", "no-such-charset"));
	}

	@Test
	public void dbContentValuesToString() {
		SkyDBContentValues values = new SkyDBContentValues();
		values.put("col", "v");
		values.put("empty", null);
		String s = values.toString();
		// The test checks with contains and never fixes the pair order; a null value prints as
		// empty=null.
		assertTrue(s, s.contains("col='v'") && s.contains("empty=null") && s.contains(","));
		assertEquals("v", values.get("col"));
	}
}
