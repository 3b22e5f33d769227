package com.elraro.framework.player.kernel.parameter;

/**
 * 图片解析参数类
 * 
 */
public class SkyPicturePlayerParam {
	/**
	 * 播放器状态
	 */
	public enum SkyPicturePlayerState {
		/**
		 * 初始创建状态
		 */
		STATE_CREATE,
		/**
		 * 初始化状态
		 */
		STATE_PREPARED,
		/**
		 * 自动轮播状态
		 */
		STATE_AUTOPLAY_START,
		/**
		 * 手动轮播状态
		 */
		STATE_AUTOPLAY_STOP,
		/**
		 * 停止状态
		 */
		STATE_STOPED,
		/**
		 * 退出状态
		 */
		STATE_EXITED
	}

}
