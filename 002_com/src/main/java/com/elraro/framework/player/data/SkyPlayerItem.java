/*
 * Describes one playable program as a flat set of public fields and moves it to and from a byte
 * array with Java serialization. toBytes writes the whole object. The byte-array constructor reads
 * one object back through a stream whose class lookup is limited by isPermittedClass, then copies
 * every field of the decoded instance into the new one. Both directions swallow exceptions: a
 * failed read leaves the field defaults in place, and a failed write returns null.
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

public class SkyPlayerItem implements Serializable
{
    /**
     * Must be equal on the writing and the reading side. A mismatch makes readObject throw
     * InvalidClassException, which the byte constructor catches, so the result is an item with
     * default fields.
     */
    private static final long serialVersionUID = 4127053106187143544L;
    
    public String id = "";              // 节目id 
    public String name = "";            // 节目名称
    public String url = "";             // 节目url
    public SkyPlayerUtils.SkyPlayerType type = SkyPlayerUtils.SkyPlayerType.VIDEO_ONLINE;// 节目类型
    public boolean needParse = true;              // 是否需要解析
    public String childId = "";         // 关联的子集id
    public String position = "";        // 播放位置
    public String iconUrl = "";         // 图标地址
    public String description = "";     // 描述
    public String duration = "";       
    public String playUrl = "";         // 播放地址
    public String listName = "";
    public String lrcUrl = "";          // 歌词url
    public int movieStart = 0;
    public int movieEnd = 0;
    
    public int index = 0;
    public int total = 0;
    
    public String source = "";
    public SkyPlayerUtils.SkyResolution resolution = SkyPlayerUtils.SkyResolution.DEFAULT;
    
    public boolean collect = true;
    
    /**
     * Unlike the other strings this one has no initializer, so it is null rather than empty until
     * set.
     */
    public String htmlUrl; 
    public String provider = "";        // 提供者
    public boolean needMediaPlayer = false;
    public String cookie = "";          // 播放时传入的cookie
    public boolean live = false;        // 是否为直播
    public String urlType = "";
    public String uid = "";
    public String rsPath = "";          
    public String hid = "";
    public boolean zongYi = false;
    public String UA = "";
    public boolean needHistory = true;
    public boolean phone = false;
    public boolean isPay = false;
    public String third_id = "";        // 视频对应的第三方id
    public int segmentAction = 0;
    
    public String streamType = "";
    public String streamInfo = "";
    
    public SkyPlayerItem(){
        ;
    }
    
    /**
     * The copy below must list every field declared above; a field added to the class but not
     * copied here is decoded and then dropped. Null input makes ByteArrayInputStream throw
     * NullPointerException, which is caught like any other failure.
     */
    public SkyPlayerItem(byte[] bytes){
        try {
          
          ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
          ObjectInputStream ois = new ObjectInputStream(bais) {
              @Override
              protected Class<?> resolveClass(ObjectStreamClass desc)
                      throws IOException, ClassNotFoundException {
                  // Runs for each class descriptor met in the stream, including nested field types
                  // and enums, so one class outside the allowed prefixes stops the whole read.
                  if (!isPermittedClass(desc.getName())) {
                      throw new InvalidClassException(desc.getName(), "class not permitted");
                  }
                  return super.resolveClass(desc);
              }
          };
          // Throws ClassCastException if the stream holds some other type; it is caught below and
          // the defaults remain.
          SkyPlayerItem item = (SkyPlayerItem)ois.readObject();
          
          id = item.id;
          name = item.name;
          url = item.url;
          type = item.type;
          needParse = item.needParse;
          childId = item.childId;
          position = item.position;
          iconUrl = item.iconUrl;
          description = item.description;
          duration = item.duration;
          playUrl = item.playUrl;
          listName = item.listName;
          lrcUrl = item.lrcUrl;
          movieStart = item.movieStart;
          movieEnd = item.movieEnd;
          index = item.index;
          total = item.total;
          
          source = item.source;
          resolution = item.resolution;
          
          collect = item.collect;
          
          htmlUrl = item.htmlUrl;
          provider = item.provider;
          needMediaPlayer = item.needMediaPlayer;
          cookie = item.cookie;
          live = item.live;
          urlType = item.urlType;
          uid = item.uid;
          rsPath = item.rsPath;
          hid = item.hid;
          zongYi = item.zongYi;
          UA = item.UA;
          needHistory = item.needHistory;
          phone = item.phone;
          isPay = item.isPay;
          third_id = item.third_id;
          segmentAction = item.segmentAction;
          streamType = item.streamType;
          streamInfo = item.streamInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null instead of throwing on failure, so callers must check the result before passing
     * it to the byte constructor.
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
     * Array names are unwrapped first. For "[[Ljava.lang.String;" start ends at 2, and
     * substring(3, length - 1) leaves "java.lang.String", which passes the java.lang. prefix. A
     * primitive array such as "[I" has no 'L' after the brackets and is allowed at once. A plain
     * name such as "java.util.ArrayList" goes straight to the prefix test.
     */
    static boolean isPermittedClass(String name) {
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
