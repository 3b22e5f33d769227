/*
 * Adapts SkyDataDecomposer to SkyKeyValueReader. The constructor hands the source text to the
 * decomposer once, and each read passes its key straight to it. getKeys always returns null, so
 * callers cannot list keys through this reader.
 */
package com.obbetia.framework.skysdk.util;

import java.util.ArrayList;
import java.util.List;

public class SkySimpleKeyValueReader implements SkyKeyValueReader
{

    private SkyDataDecomposer decomposer;

    public SkySimpleKeyValueReader(String source)
    {
        this.decomposer = new SkyDataDecomposer(source);
    }

    @Override
    public List<String> getKeys(String root)
    {
        return null;
    }

    @Override
    public String readString(String key)
    {
        return decomposer.getStringValue(key);
    }

    @Override
    public byte[] readBytes(String key)
    {
        return decomposer.getBytesValue(key);
    }

    @Override
    public List<String> readStringList(String key) {
        return decomposer.getStringListValue(key);
    }

    /**
     * Round-trip check: writes a string, 100 bytes and a four-item list with
     * SkySimpleKeyValueWriter, prints the text and its timing, then reads all three back.
     */
    public static void main(String[] args)
    {
        byte[] bytes = new byte[100];
        // The byte counter works only because the length, 100, stays below the byte maximum of
        // 127.
        for (byte i = 0; i < bytes.length; ++i)
        {
            bytes[i] = i;
        }
        List<String> stringTexts = new ArrayList<String>();
        stringTexts.add("String1");
        stringTexts.add("String2");
        stringTexts.add("String3");
        stringTexts.add("String4");

        SkyKeyValueWriter writer = new SkySimpleKeyValueWriter();
        writer.write("key", "value");
        writer.write("key1", bytes);
        writer.write("keyList", stringTexts);

        long begin = System.currentTimeMillis();
        String serializedString = writer.toString();
        System.out.println(serializedString);
        System.out.println((System.currentTimeMillis() - begin) + " ms");

        SkyKeyValueReader reader = new SkySimpleKeyValueReader(serializedString);
        byte[] receivedBytes = reader.readBytes("key1");
        System.out.println(reader.readString("key"));
        System.out.println(reader.readStringList("keyList"));
        for (byte i = 0; i < receivedBytes.length; ++i)
        {
            System.out.println(receivedBytes[i]);
        }
    }
}
