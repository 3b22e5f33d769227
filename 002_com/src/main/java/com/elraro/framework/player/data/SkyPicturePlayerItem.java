/*
 * Carries one picture address as Java-serialized bytes. toBytes writes the whole object; the
 * byte[] constructor reads such bytes back, accepting only classes that
 * SkyPlayerItem.isPermittedClass allows, then copies url into the new object.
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
            // resolveClass runs for every class descriptor in the stream before that class is
            // loaded, so a name that is not allowed stops reading with InvalidClassException,
            // which is caught below.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!SkyPlayerItem.isPermittedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not permitted");
                    }
                    return super.resolveClass(desc);
                }
            };
            // A stream holding another type fails the cast, which is also caught. Only url is
            // copied because a constructor cannot become the object it read.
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
}
