/*
 * Bundles the selectable options for playback: audio tracks, sources, resolutions, subtitles,
 * display modes and play modes. Each is a list paired with a current index or, for display and
 * play mode, a current enum value, and the bundle is serialized to and from bytes. The byte
 * constructor decodes one instance through a class-name filter and copies its twelve fields.
 * toBytes writes this object and returns null if writing fails.
 */
package com.elraro.framework.player.data;

import com.elraro.framework.player.kernel.parameter.SkyPlayerAudioData;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.framework.player.kernel.parameter.SkyPlayerSubtitleData;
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

public class SkyPlayerListData implements Serializable
{
    private static final long serialVersionUID = -5490028547855364888L;

    /**
     * The list fields have no initializer and stay null until assigned, so readers must check for
     * null before iterating.
     */
    public List<SkyPlayerAudioData> listAudio;
    public int currentAudio = 0;
    
    public List<SkyPlayerSource> listSource;
    public int currentSource = 0;
    
    public List<SkyPlayerResolution> listResolution;
    public int currentResolution = 0;
    
    public List<SkyPlayerSubtitleData> listSubtitle;
    /**
     * Starts at -1, which is not a position in any list, while the other current indices start at
     * 0.
     */
    public int currentSubtitle = -1;
    
    public List<String> listDisplay;
    public SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE  currentDisplay = SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_AUTO;
    
    public List<String> listPlayMode;
    public SkyPlayerUtils.SkyPlayMode currentPlayMode = SkyPlayerUtils.SkyPlayMode.MODE_SEQUENCE;
    
    
    public SkyPlayerListData(){
    }
    
    /**
     * The lists are taken over by reference from the decoded instance, not copied. Element types
     * from the kernel.parameter package and this package pass the filter because they share the
     * com.elraro.framework.player. prefix. Any read failure, including null input, is caught and
     * leaves the defaults.
     */
    public SkyPlayerListData(byte[] bytes) {
        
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
          SkyPlayerListData item = (SkyPlayerListData)ois.readObject();
          
          listAudio = item.listAudio;
          currentAudio = item.currentAudio;
          
          listSource = item.listSource;
          currentSource = item.currentSource;
          
          listResolution = item.listResolution;
          currentResolution = item.currentResolution;
          
          listSubtitle = item.listSubtitle;
          currentSubtitle = item.currentSubtitle;
          
          listDisplay = item.listDisplay;
          currentDisplay = item.currentDisplay;
          
          listPlayMode = item.listPlayMode;
          currentPlayMode = item.currentPlayMode;
          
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
     * Uses the same rule as SkyPlayerItem's check. Leading '[' markers are stripped and primitive
     * arrays pass; remaining names must start with java.lang., java.util. or
     * com.elraro.framework.player., so "java.util.ArrayList" passes.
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
