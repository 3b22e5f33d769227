package com.elraro.framework.player.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * The picture shown by the picture player, serialized the same way as SkyPlayerItem.
 */
public class SkyPicturePlayerItem implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String url = "";             // 图片地址
    
    public SkyPicturePlayerItem(){
        
    }
    
    /**
     * Null or unreadable input is caught and printed; the object keeps its defaults.
     */
    public SkyPicturePlayerItem(byte[] bytes){
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isPermittedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not permitted");
                    }
                    return super.resolveClass(desc);
                }
            };
            SkyPicturePlayerItem item = (SkyPicturePlayerItem)ois.readObject();
            url = item.url;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null instead of throwing when serialization fails.
     */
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
     * Same check as in SkyPlayerItem.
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
