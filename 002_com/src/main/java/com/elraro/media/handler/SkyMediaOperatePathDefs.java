/*
 * Only hosts the enum that names where played media came from.
 */
package com.elraro.media.handler;

public class SkyMediaOperatePathDefs {
	/**
	 * Where the media handed to the player was picked: local storage or an online source.
	 */
	public static enum SkyMediaOperatePathEnum {
		LOCAL,
		ONLINE,
	}
}
