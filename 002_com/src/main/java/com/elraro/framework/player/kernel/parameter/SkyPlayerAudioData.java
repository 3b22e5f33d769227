/*
 * Holds no fields, only a fixed serialVersionUID for serialized list entries.
 */
package com.elraro.framework.player.kernel.parameter;

import java.io.Serializable;

/**
 * 音轨, one entry of a SkyPlayerListData list
 */
public class SkyPlayerAudioData implements Serializable {
	private static final long serialVersionUID = 1L;
}
