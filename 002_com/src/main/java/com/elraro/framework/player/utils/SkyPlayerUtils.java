/*
 * Holds the player's shared enums for content type, resolution and play mode, plus helpers that
 * persist the chosen resolution and display mode through SkyShareData. It also holds string
 * constants naming settings-menu entries and their options. Each setter stores the enum's
 * toString() under a fixed key. Each getter reads that key back, converts a non-empty value with
 * valueOf, and falls back to a default when the stored value is empty.
 */
package com.elraro.framework.player.utils;

import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;

public class SkyPlayerUtils
{
    public enum SkyPlayerType {
        IDLE,
        LIVE,
        MUSIC_LOCAL,
        MUSIC_ONLINE,
        VIDEO_LOCAL,
        VIDEO_ONLINE
    }
    
    /**
     * Constant names are what setPlayerResolution stores, so renaming or removing one makes
     * getPlayerResolution throw IllegalArgumentException for values saved under the old name.
     */
    public enum SkyResolution {
        FD,
        LD,
        SD,
        SD_DOLBY,
        SD_H265,
        HD,
        HD_DOLBY,
        HD_H265,
        OD,
        BD,
        KD,
        KD_DOLBY,
        KD_H265,
        DEFAULT
        
    }
    
    /**
     * A null argument throws NullPointerException at toString(). The stored text is the constant
     * name, since SkyResolution does not override toString.
     */
    public static void setPlayerResolution(SkyResolution resolution){
        SkyShareData.setSharedValue("PLAYER_RESOLUTION", resolution.toString());
    }
    
    /**
     * An empty stored value yields SD, not DEFAULT: a stored "" returns SD, while a stored
     * "HD_H265" returns HD_H265. Text that is not a constant name makes valueOf throw
     * IllegalArgumentException, which is not caught here.
     */
    public static SkyResolution getPlayerResolution(){
        String value = SkyShareData.getSharedValue("PLAYER_RESOLUTION");
        
        if ( !value.equals("")) {
            return SkyResolution.valueOf(value);
        }
        
        return SkyResolution.SD;
    }
    
    public static void setPlayerDisplayMode(SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE type){
        SkyShareData.setSharedValue("PLAYER_DISPLAY", type.toString());
    }
    
    /**
     * Follows the same pattern as getPlayerResolution with key "PLAYER_DISPLAY". An empty value
     * gives SKY_CFG_TV_DISPLAY_MODE_AUTO, and any other value must match a constant name of
     * SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE or valueOf throws.
     */
    public static SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE getPlayerDisplayMode(){
        String value = SkyShareData.getSharedValue("PLAYER_DISPLAY");
        
        if ( !value.equals("")) {
            return SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.valueOf(value);
        }
        
        return SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_AUTO;
    }
    
    /**
     * SkyPlayerListData starts with MODE_SEQUENCE. These constant names equal the MODE_ string
     * constants below, so SkyPlayMode.valueOf(MODE_RANDOM) gives MODE_RANDOM.
     */
    public enum SkyPlayMode
    {
        MODE_SEQUENCE,// 顺序播放
        MODE_RANDOM, // 随机
        MODE_ONE_LOOP,// 单曲循环
        MODE_LOOP,
    }

    /** 视频设置画面，多媒体，声音三个页面的参数 */
    // video & music 
    public static final String SKY_VIDEO_SWITCH_SOURCE_RESOLUTION = "SKY_VIDEO_SWITCH_SOURCE_RESOLUTION"; //影视偏好网点/清晰度
    public static final String SKY_VIDEO_SWITCH_SOURCE = "SKY_VIDEO_SWITCH_SOURCE";                       //台标切换  
    public static final String SKY_VIDEO_DISPLAY_MODE = "SKY_VIDEO_DISPLAY_MODE";                         //画面比例
    /**
     * The value equals the name of the display enum's AUTO constant, the same default that
     * getPlayerDisplayMode returns.
     */
    public static final String SKY_CFG_TV_DISPLAY_MODE_AUTO = "SKY_CFG_TV_DISPLAY_MODE_AUTO";             //自动
    public static final String SKY_CFG_TV_DISPLAY_MODE_16_9 = "SKY_CFG_TV_DISPLAY_MODE_16_9";
    public static final String SKY_CFG_TV_DISPLAY_MODE_4_3 = "SKY_CFG_TV_DISPLAY_MODE_4_3";
    public static final String SKY_VIDEO_PLAY_ORDER_MODE = "SKY_VIDEO_PLAY_ORDER_MODE";                   //播放顺序
    public static final String MODE_SEQUENCE = "MODE_SEQUENCE";                      //顺序播放
    public static final String MODE_RANDOM = "MODE_RANDOM";                          //随机
    public static final String MODE_ONE_LOOP = "MODE_ONE_LOOP";                      //单曲循环
    public static final String MODE_LOOP = "MODE_LOOP";                              //列表循环
    public static final String SKY_CFG_TV_PICTURE_MODE = "SKY_CFG_TV_PICTURE_MODE";                       //画面效果
    public static final String SKY_CFG_TV_PICTURE_MODE_VIVID = "SKY_CFG_TV_PICTURE_MODE_VIVID";
    public static final String SKY_CFG_TV_PICTURE_MODE_GENTLE = "SKY_CFG_TV_PICTURE_MODE_GENTLE";
    public static final String SKY_CFG_TV_PICTURE_MODE_USER = "SKY_CFG_TV_PICTURE_MODE_USER";
    public static final String SKY_CFG_TV_PICTURE_MODE_STANDARD = "SKY_CFG_TV_PICTURE_MODE_STANDARD";
    public static final String SKY_CFG_TV_PICTURE_MODE_4K_CINEMA = "SKY_CFG_TV_PICTURE_MODE_4K_CINEMA";
    public static final String SKY_CFG_TV_SOUND_MODE = "SKY_CFG_TV_SOUND_MODE";                          //声音模式
    public static final String SKY_CFG_TV_SOUND_MODE_STANDARD = "SKY_CFG_TV_SOUND_MODE_STANDARD";
    public static final String SKY_CFG_TV_SOUND_MODE_NEWS = "SKY_CFG_TV_SOUND_MODE_NEWS";
    public static final String SKY_CFG_TV_SOUND_MODE_MUSIC = "SKY_CFG_TV_SOUND_MODE_MUSIC";
    public static final String SKY_CFG_TV_SOUND_MODE_MOVIE = "SKY_CFG_TV_SOUND_MODE_MOVIE";
    public static final String SKY_CFG_TV_SOUND_MODE_3D_MOVIE_EFFECT = "SKY_CFG_TV_SOUND_MODE_3D_MOVIE_EFFECT";
    public static final String SKY_CFG_TV_SOUND_MODE_USER = "SKY_CFG_TV_SOUND_MODE_USER";
    public static final String SKY_MUSIC_ALONE = "SKY_MUSIC_ALONE";                                      //单独处理音乐

    // musci, video & desk
    public static final String SKY_VIDEO_TRACKS = "SKY_VIDEO_TRACKS";       //音轨选择
    public static final String SKY_VIDEO_SUBTITLE = "SKY_VIDEO_SUBTITLE";                 //字幕选择
    public static final String SKY_VIDEO_PLAY_LIST = "SKY_VIDEO_PLAY_LIST";               //播放列表
    
    //desk
    public static final String SKY_CFG_TV_DEMO = "SKY_CFG_TV_DEMO";                         //教学演示
    public static final String SKY_CFG_TV_3D_MODE = "SKY_CFG_TV_3D_MODE";                                 //3D模式
    
    //影视
    public static final String SKY_VIDEO_JUMP_START_END = "SKY_VIDEO_JUMP_START_END";
    public static final String SKY_VIDEO_JUMP_START_END_ON = "SKY_VIDEO_JUMP_START_END_ON";
    public static final String SKY_VIDEO_JUMP_START_END_OFF = "SKY_VIDEO_JUMP_START_END_OFF";
    
    public static final String SKY_CFG_TV_VIDEO_MEDIA_INFO = "SKY_CFG_TV_VIDEO_MEDIA_INFO";
    //本地字幕设置
    public static final String SKY_VIDEO_SUBTITLE_CHOOSE = "SKY_VIDEO_SUBTITLE_CHOOSE";
    public static final String SKY_VIDEO_SUBTITLE_TYPE = "SKY_VIDEO_SUBTITLE_TYPE";
    public static final String SKY_VIDEO_SUBTITLE_CORRECTION = "SKY_VIDEO_SUBTITLE_CORRECTION"; //字幕矫正
    

}
