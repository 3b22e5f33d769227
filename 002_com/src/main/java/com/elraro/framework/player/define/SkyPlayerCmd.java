/*
 * Groups the player's command and message identifiers into five enums: value queries, setting
 * changes, playback controls, info notifications and UI logic actions. The constants carry no
 * fields or methods here; any meaning comes from the code that switches on them.
 */
package com.elraro.framework.player.define;

/**
 * player 命令
 */
public class SkyPlayerCmd
{
    /**
     * Names follow the lowercase get_ pattern except is_Playing, so valueOf with a name string
     * needs that exact spelling.
     */
    public enum GetFunctionEnum { 
        get_current_position,
        get_duration,
        get_subtitle_list,
        get_audio_track_list,
        get_display_mode_list,
        get_current_player_item,
        get_play_mode_list,
        get_play_list,
        get_page_play_list,
        get_show_play_list_data,    // 获取列表播放项
        get_play_list_total_count,
        get_decoder_mode,           // 获取当前解码方式
        get_player_state,           
        is_Playing,
        get_download_speed,
        get_player_buffer_percentage,
        get_player_source_list,     // 获取当前台标列表
        get_player_resolution_list, // 获取当前台标分辨率列表
        get_video_width,
        get_video_height,
        get_video_decoder_type,     // 获取解码类型 硬解 软解
        get_audio_decoder_type,     // 获取解码类型 硬解 软解
        get_file_size,
        get_jump_start_end
    }
    
    public enum SetFunctionEnum { 
        set_subtitle,
        set_audio_track,
        set_sound_channel,
        set_display_mode,
        set_current_play_mode,
        set_play_list_item,
        set_decoder_mode,           // 设置解码方式
        switch_breakpoint_resume_play,
        set_player_resolution,
        set_player_source,
        switch_jump_movie_start_end
    }
    
    public enum ControlEnum { 
        seek,
        start,
        pause,
        switch_start_pause,
        release,
        stop,
        play_next,
        play_last
    }
    
    public enum InfoEnum { 
        Player_State,
        Timetable,
        Player_Parse_Url
    }
    
    /**
     * Inserting a constant before the end shifts the ordinal() of every later constant, which
     * matters wherever ordinals are stored or compared.
     */
    public enum LogicEnum { 
        Toast,
        Loading,
        Hide_Loading,
        Has_Focus,
        Set_Play_Item,
        Set_Bar_Name,
        Show_Play_Status,
        Hide_Play_Status,
        Hide_Menu_View,
        Hide_Play_List,
        Set_Is_Pause,
        Set_Is_Seek,
        Set_Is_Stop
    }
}
