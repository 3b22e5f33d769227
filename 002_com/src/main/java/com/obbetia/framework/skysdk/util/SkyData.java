/*
 * Key-value container that works in one of two modes. Built empty, it stores added values in a
 * map; on toString or toBytes it writes each key through a SkyKeyValueWriter, zips the text and
 * Base64-encodes it. Built from a String or byte[], it reverses that chain into a
 * SkyKeyValueReader, answers every getter from that reader and hands the original input back on
 * serialization. Nested SkyData values travel as their encoded string, and getSkyData parses them
 * again.
 */
package com.obbetia.framework.skysdk.util;

import com.obbetia.framework.skysdk.logger.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SkyData可用于表示一组由键值对组成的数据等。<br>
 * 数据类型支持<li>Integer<li>Float<li>String<li>SkyData
 * <li>byte[]<li>Boolean <li>字符串列表。
 */
public class SkyData implements Serializable
{
	private static final long serialVersionUID = 7940965458028827706L;

	private HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * Mirrors the map's keys and is what serialization iterates; every add updates both together.
	 */
	private Set<String> keys = new HashSet<String>();

	/**
	 * Set only by a successful deserialize; once set, getters read only from it, so values added
	 * afterwards are not returned.
	 */
	private SkyKeyValueReader reader = null;

	private String inputData = null;

	private byte[] inputByte = null;

	/**
	 * 从String反序列化一个SkyData对象。<br>
	 * @param data SkyData的String形式<br>
	 */
	public SkyData(String data)
	{
		this.inputData = data;
		this.deserialize(data);
	}

	/**
	 * 从byte[]反序列化一个SkyData对象。<br>
	 * @param data SkyData的byte[]形式<br>
	 */
	public SkyData(byte[] data)
	{
		this.inputByte = data;
		this.deserialize(inputByte);

	}

	/**
	 * 用字符串data构建一个SkyData对象。<br>
	 * @param data SkyData的String形式<br>
	 */
	public void deserialize(String data)
	{
		if (data == null)
		{
			return;
		}
		// Reverses toString: Base64 decode, unzip, then text in the platform charset. Only the
		// string conversion and reader creation sit in the try; a failure there is logged and
		// leaves reader null, so getters then answer from the empty map.
		byte[] byteData = Base64.decode(data);
		byte[] unzippedData = SkyZipper.unzip(byteData);
		try
		{
			String keyValueText = new String(unzippedData);
			reader = SkyKeyValueReaderFactory.createKeyValueReader(keyValueText);
		}
		catch (Exception e)
		{
			Logger.error(e.toString());
		}
	}

	/**
	 * 用byte[]数组data构建一个SkyData对象。<br>
	 * @param data SkyData的byte[]形式<br>
	 */
	public void deserialize(byte[] data)
	{
		if (data == null)
		{
			return;
		}
		byte[] byteData = Base64.decode(data);
		byte[] unzippedData = SkyZipper.unzip(byteData);
		try
		{
			String keyValueText = new String(unzippedData);
			reader = SkyKeyValueReaderFactory.createKeyValueReader(keyValueText);
		}
		catch (Exception e)
		{
			Logger.error(e.toString());
		}
	}

	/**
	 * 构建一个空的SkyData。
	 */
	public SkyData()
	{
		values = new HashMap<String, Object>();
		keys = new HashSet<String>();
	}

	/**
	 * 添加键值对到SkyData对象，数据类型Integer。<br>
	 * @param key 键
	 * @param value 值<br>
	 */
	public void add(String key, int value)
	{
		// A null key is ignored, and a repeated key replaces the earlier value of any type; the
		// int is stored boxed.
		if (key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加键值对到SkyData对象，数据类型float。<br>
	 * @param key 键
	 * @param value 值<br>
	 */
	public void add(String key, float value)
	{
		if (key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加键值对对SkyData对象，数据类型String。 <br>
	 * @param key 键
	 * @param value 值<br>
	 */
	public void add(String key, String value)
	{
		// The object overloads also ignore null values, so every stored value is non-null, which
		// serialization relies on when it calls getClass.
		if (key != null && value != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加键值对到SkyData对象，数据类型SkyData。<br>
	 * @param key 键
	 * @param value 值<br>
	 */
	public void add(String key, SkyData value)
	{
		if (key != null && value != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加键值对到SkyData对象，数据类型byte[]。<br>
	 * @param key 键
	 * @param value 值<br>
	 */
	public void add(String key, byte[] value)
	{
		if (key != null && value != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加键值对到SkyData对象，数据类型Boolean。<br>
	 * @param key 键
	 * @param value 值<br>
	 */
	public void add(String key, boolean value)
	{
		if (key != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 添加键值对到SkyData对象，数据类型字符串列表(List<String>)。<br>
	 * @param key 键
	 * @param value 值<br>
	 */
	public void add(String key, List<String> value)
	{
		if (key != null && value != null)
		{
			values.put(key, value);
			keys.add(key);
		}
	}

	/**
	 * 根据键读取字符串值。
	 * @param key 键
	 * @return String字符串<br>
	 */
	public String getString(String key)
	{
		if (reader == null)
		{
			if (values == null)
			{
				return null;
			}
			Object obj = values.get(key);
			if (obj == null)
			{
				return null;
			}
			// In map mode every type comes back through toString: an int 5 gives "5", an ArrayList
			// gives the "[a, b]" form, and a nested SkyData gives its encoded string.
			return obj.toString();
		}
		return reader.readString(key);
	}

	/**
	 * 读取键对应的值，读取整数类型值。<br>
	 * @param key 键
	 * @return Interger型值<br>
	 * @throws NumberFormatException 发生数据类型转换错误时抛出。< br>
	 */
	public int getInt(String key) throws NumberFormatException
	{
		// A missing key gives 0, and text that is not an integer throws; for example, a float
		// stored as 1.5 reads as "1.5" and fails.
		String stringValue = getString(key);
		if (stringValue != null)
		{
			return Integer.parseInt(stringValue);
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * 读取键对应的值，读取布尔类型值。<br>
	 * @param key 键
	 * @return boolean型值<br>
	 */
	public boolean getBoolean(String key) {
        String stringValue = getString(key);
        if(stringValue != null) {
            // True only for "true" in any letter case; any other text or a missing key gives
            // false.
            return Boolean.parseBoolean(stringValue);
        }
        return false;
    }

	/**
	 * 读取键对应的值，浮点型值。<br>
	 * @param key 键
	 * @return float型值<br>
	 */
	public float getFloat(String key) throws NumberFormatException
	{
		String stringValue = getString(key);
		if (stringValue != null)
		{
			return Float.parseFloat(stringValue);
		}
		else
		{
			return 0;
		}
	}
	
	/**
    * 读取键对应的值，字符串列表值。<br>
    * @param key 键
    * @return 字符串列表(List<String>)值。<br>
    */
	public List<String> getStringList(String key)
	{
		if (reader == null)
		{
			Object obj = values.get(key);
			// Returns the stored list object itself, so changing it changes this SkyData; a key
			// holding another type gives null.
			return obj instanceof List ? (List<String>) obj : null;
		}
		return reader.readStringList(key);
	}
	/**
	 * 读取键对应的值，字节数组值。<br>
    * @param key 键
	 * @return byte[]型值<br>
	 */
	public byte[] getBytes(String key)
	{
		if (reader == null)
		{
			Object obj = values.get(key);
			// Same as getStringList: returns the stored array itself, or null for another type.
			return obj instanceof byte[] ? (byte[]) obj : null;
		}
		return reader.readBytes(key);
	}

	/**
	 * 读取键对应的值，SkyData类型值。<br>
	 * @param key 键
	 * @return SkyData<br>
	 */
	public SkyData getSkyData(String key)
	{
		String skyDataString = getString(key);
		if (skyDataString == null)
		{
			return null;
		}
		// This works because nested values are stored and read back as their encoded string form.
		return new SkyData(skyDataString);
	}

	/**
	 * 把SkyData转换为字符串String，base64字符串。<br>
	 * @return base64 String型
	 */
	public String toString()
	{
		// Input-built objects return their input as is, with a byte[] input read as text in the
		// platform charset. No result is cached, so built objects re-encode on every call.
		if (this.inputData != null)
		{
			return inputData;
		}
		if (this.inputByte != null)
		{
			return new String(inputByte);
		}

		SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");
		for (String key : keys)
		{
			// Dispatches by stored type: byte arrays and string lists use their own writer
			// methods, and everything else (Integer, Float, Boolean, nested SkyData) is written as
			// its toString text.
			if (values.get(key).getClass().getSimpleName().equals("byte[]"))
			{
				writer.write(key, (byte[]) values.get(key));
				continue;
			}

			if (values.get(key) instanceof List)
			{
				writer.write(key, (List<String>) values.get(key));
				continue;
			}

			writer.write(key, values.get(key).toString());
		}
		try
		{
			String writerStr = writer.toString();
			byte[] writerByte = writerStr.getBytes();
			byte[] writerByteZip = SkyZipper.zip(writerByte);
			return Base64.encodeToString(writerByteZip);
		}
		catch (Exception e)
		{
		}
		// Reached when turning the written text into zipped Base64 throws; the error is dropped.
		return null;
	}

	/**
	 * 把SkyData转换为byte[]。<br>
	 * @return byte[]型
	 */
	public byte[] toBytes()
	{
		// Mirrors toString, except that a byte[] input is returned as the same array and the
		// result is Base64 bytes rather than text.
		if (this.inputByte != null)
		{
			return inputByte;
		}
		if (this.inputData != null)
		{
			return inputData.getBytes();
		}

		SkyKeyValueWriter writer = SkyKeyValueWriterFactory.createKeyValueWriter("SkyData");
		for (String key : keys)
		{
			if (values.get(key).getClass().getSimpleName().equals("byte[]"))
			{
				writer.write(key, (byte[]) values.get(key));
				continue;
			}

			if (values.get(key) instanceof List)
			{
				writer.write(key, (List<String>) values.get(key));
				continue;
			}

			writer.write(key, values.get(key).toString());
		}
		try
		{
			String writerStr = writer.toString();
			byte[] writerByte = writerStr.getBytes();
			byte[] writerByteZip = SkyZipper.zip(writerByte);
			return Base64.encode(writerByteZip);
		}
		catch (Exception e)
		{
		}

		return null;
	}

	/*
	 * Test for SkyData
	 */
	public static void main(String[] args) {
		long currentsecond = System.currentTimeMillis();
		SkyData data = new SkyData();
		for(int i = 0; i < 10000; ++i) {
			data.add("hello"+i, "你好");
		}
		byte[] databyte = data.toBytes();
		long serializesecond = System.currentTimeMillis();
		long duration = serializesecond - currentsecond;
		System.out.println("serialize second = "+duration);
		long currentsecond2 = System.currentTimeMillis();
		new SkyData(databyte);
		long currentsecond3 = System.currentTimeMillis();
		long desduration = currentsecond3 - currentsecond2;
		System.out.println("serialize second = "+desduration);
	}
}
