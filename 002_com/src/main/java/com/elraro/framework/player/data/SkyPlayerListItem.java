/*
 * Holds one page of a program list, meaning the SkyPlayerItem entries plus total, current and page
 * counters and the list type, and converts it to and from bytes with Java serialization. Decoding
 * goes through a class-name filter and copies the five fields. Both directions print and swallow
 * exceptions.
 */
package com.elraro.framework.player.data;

import com.elraro.framework.player.utils.SkyPlayerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.List;

/**
 * 列表结果
 */
public class SkyPlayerListItem implements Serializable
{
    private static final long serialVersionUID = 7469317408521686422L;
    /**
     * Null until assigned; when decoded, the list class and each nested SkyPlayerItem are also
     * checked by isPermittedClass.
     */
    public List<SkyPlayerItem> list;
    public int total = 0;
    public int current = 0;
    public int page = 0;
    /**
     * Defaults to IDLE, unlike SkyPlayerItem, whose type defaults to VIDEO_ONLINE.
     */
    public SkyPlayerUtils.SkyPlayerType type = SkyPlayerUtils.SkyPlayerType.IDLE;
    
    public SkyPlayerListItem(){
    }
    
    /**
     * On any failure, including bytes that hold a different class or null input, the fields keep
     * their defaults and no exception reaches the caller.
     */
    public SkyPlayerListItem(byte[] bytes){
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
          SkyPlayerListItem item = (SkyPlayerListItem)ois.readObject();
          list = item.list;
          total = item.total;
          current = item.current;
          page = item.page;
          type = item.type;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when writing fails, so callers must check before using the bytes.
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
     * Strips array brackets and the 'L…;' wrapper before the prefix test, so
     * "[Lcom.elraro.framework.player.data.SkyPlayerItem;" reduces to the plain class name and
     * passes.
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
