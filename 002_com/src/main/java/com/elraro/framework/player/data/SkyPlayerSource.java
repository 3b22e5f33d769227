/*
 * Describes one playback source with four strings and serializes it to and from bytes. The byte
 * constructor decodes through a class-name filter and copies the four fields, keeping the
 * empty-string defaults if anything fails. toBytes returns null on failure.
 */
package com.elraro.framework.player.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class SkyPlayerSource implements Serializable
{
    /**
     * Changing this value makes bytes written before the change fail to decode, which leaves an
     * object with empty fields.
     */
    private static final long serialVersionUID = -3046433510257330703L;
    public String source = "";
    public String url = "";
    public String name = "";
    public String urlType = "";
    
    public SkyPlayerSource(){
        
    }
    
    /**
     * A field added to the class must also be added to the copy list below, or its decoded value
     * is lost. Null or malformed input is caught and leaves every field as an empty string.
     */
    public SkyPlayerSource(byte[] bytes){
        try {
            
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isPermittedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not permitted");
                    }
                    return super.resolveClass(desc);
                }
            };
            SkyPlayerSource item = (SkyPlayerSource)ois.readObject();
              
            source = item.source;
            url = item.url;
            name = item.name;
            urlType = item.urlType;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public byte[] toBytes(){
        try {
              
              ByteArrayOutputStream bos = new ByteArrayOutputStream();
              ObjectOutputStream oos = new ObjectOutputStream(bos);
              oos.writeObject(this);
              return bos.toByteArray();
               
        } catch (Exception e) {
              e.printStackTrace();
        }
            
        return null;
     }
    
    /**
     * Returns true for primitive arrays such as "[B" without any prefix test. Other names, after
     * any array wrapper is removed, must start with java.lang., java.util. or
     * com.elraro.framework.player.
     */
    private static boolean isPermittedClass(String name) {
        int start = 0;
        while (start < name.length() && name.charAt(start) == '[') {
            start++;
        }
        if (start > 0) {
            if (start >= name.length() || name.charAt(start) != 'L') {
                return true;
            }
            name = name.substring(start + 1, name.length() - 1);
        }
        return name.startsWith("java.lang.") || name.startsWith("java.util.")
                || name.startsWith("com.elraro.framework.player.");
    }
}
