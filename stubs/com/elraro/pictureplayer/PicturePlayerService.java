package com.elraro.pictureplayer;

import com.elraro.framework.player.data.SkyPicturePlayerItem;
import com.elraro.framework.player.kernel.parameter.SkyPicturePlayerParam.SkyPicturePlayerState;
import com.elraro.player.Player;
import com.obbetia.tvos.ipcservice.StubModule;

/**
 * Stand-in: the local media app's picture player service, showing one picture with auto play on
 * until it is stopped or exited, and answering the SkyPicturePlayerCmd commands from that state.
 */
public class PicturePlayerService implements StubModule {
	private final SkyPicturePlayerItem current;
	private SkyPicturePlayerState state = SkyPicturePlayerState.STATE_AUTOPLAY_START;

	public PicturePlayerService(SkyPicturePlayerItem current) {
		this.current = current;
	}

	@Override
	public byte[] onCommand(String from, String to, String cmd, byte[] body) {
		switch (cmd) {
		case "is_autoplay": return Player.value(state == SkyPicturePlayerState.STATE_AUTOPLAY_START);
		case "get_current_player_item":
			return state == SkyPicturePlayerState.STATE_EXITED ? null : current.toBytes();
		case "stop": state = SkyPicturePlayerState.STATE_STOPED; return null;
		case "exit": state = SkyPicturePlayerState.STATE_EXITED; return null;
		default: return null;
		}
	}
}
