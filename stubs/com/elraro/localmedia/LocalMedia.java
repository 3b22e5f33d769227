package com.elraro.localmedia;

import com.elraro.pictureplayer.PicturePlayerService;
import com.elraro.player.Player;
import com.obbetia.tvos.ipcservice.StubModule;

/**
 * Stand-in: the local media app (com.elraro.localmedia) as one module on the IPC stand-in. It
 * keeps which of its players run (LocalMediaPlayers, for MainActivity's "isRunning") and hands each
 * command to the video Player, the musicplayer.Player or the PicturePlayerService by the target
 * class in the command's path.
 */
public class LocalMedia extends LocalMediaPlayers {
	private final Player video;
	private final Player music;
	private final PicturePlayerService picture;

	public LocalMedia(Player video, Player music, PicturePlayerService picture) {
		this.video = video;
		this.music = music;
		this.picture = picture;
	}

	@Override
	public byte[] onCommand(String from, String to, String cmd, byte[] body) {
		byte[] running = super.onCommand(from, to, cmd, body);
		String target = to.replaceFirst("^elraro://[^/]*/", "").replaceFirst("\\?.*$", "");
		StubModule player = target.equals("com.elraro.player.Player") ? video
				: target.equals("com.elraro.musicplayer.Player") ? music
				: target.equals("com.elraro.pictureplayer.PicturePlayerService") ? picture : null;
		return player == null ? running : player.onCommand(from, to, cmd, body);
	}
}
