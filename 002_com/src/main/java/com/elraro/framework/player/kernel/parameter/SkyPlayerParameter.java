/*
 * Holds only enums shared by the player and its callers: play state, picture aspect ratio and
 * sound channel. Their constant names, not ordinals, are what get sent, so renaming a constant
 * changes the message while reordering the constants does not.
 */
package com.elraro.framework.player.kernel.parameter;

/**
 * 播放器参数类
 * 
 */
public class SkyPlayerParameter {
	/**
	 * 播放器状态, sent by name in the get_player_state reply
	 */
	public enum SkyPlayerState {
		/**
		 * 初始创建状态
		 */
		STATE_CREATE,
		/**
		 * 播放状态
		 */
		STATE_PLAYING,
		/**
		 * 暂停状态
		 */
		STATE_PAUSED,
		/**
		 * 停止状态
		 */
		STATE_STOPED,
		/**
		 * 退出状态
		 */
		STATE_EXITED
	}

	/**
	 * 画面比例, the same names as SkyPlayerUtils.SKY_CFG_TV_DISPLAY_MODE_*
	 */
	public enum SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE {
		SKY_CFG_TV_DISPLAY_MODE_AUTO,
		SKY_CFG_TV_DISPLAY_MODE_16_9,
		SKY_CFG_TV_DISPLAY_MODE_4_3
	}

	/**
	 * 声道, sent by name with set_sound_channel; no caller names a channel yet
	 */
	public enum SkyPlayerSoundChannel {
	}

}
