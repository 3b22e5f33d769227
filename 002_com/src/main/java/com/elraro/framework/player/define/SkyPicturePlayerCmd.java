/*
 * Two enums of picture player commands: value queries and control actions.
 */
package com.elraro.framework.player.define;

/**
 * picture player 命令
 */
public class SkyPicturePlayerCmd
{
    public enum GetFunctionEnum { 
        get_current_player_item,
        is_autoplay
    }
    
    public enum ControlEnum { 
        stop,
        exit
    }
}
