/*
 * Collects string, byte array and string list values in a SkyDataComposer, whose toString gives
 * the serialized text that SkySimpleKeyValueReader parses. Every write returns true regardless of
 * input, and toFile always returns false without writing anything.
 */
package com.obbetia.framework.skysdk.util;

import java.util.ArrayList;
import java.util.List;

public class SkySimpleKeyValueWriter implements SkyKeyValueWriter
{

    private SkyDataComposer composer = null;

    public SkySimpleKeyValueWriter()
    {
        this.composer = new SkyDataComposer();
    }

    @Override
    public boolean write(String key, String value)
    {
        // Nothing is checked here; null keys or values go to the composer as given.
        composer.addValue(key, value);
        return true;
    }

    @Override
    public boolean write(String key, byte[] data)
    {
        composer.addValue(key, data);
        return true;
    }

	@Override
	public boolean write(String key, List<String> data) {
		composer.addValue(key, data);
		return true;
	}

    @Override
    public String toString()
    {
        return composer.toString();
    }

    @Override
    public boolean toFile(String fileName)
    {
        return false;
    }

    /**
     * Prints the serialized form of a string, the bytes 0 to 99 and a four-item list, along with
     * the time toString took.
     */
    public static void main(String[] args)
    {
        byte[] bytes = new byte[100];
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
        System.out.println(writer.toString());
        System.out.println((System.currentTimeMillis() - begin) + " ms");
        
        
    }
}
