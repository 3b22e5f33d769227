package com.elraro.localmedia;

import android.net.Uri;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.tvos.ipcservice.StubModule;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in: the players of one host app, registered on the IPC stand-in for the local media app
 * (com.elraro.localmedia: video Player, musicplayer.Player, PicturePlayerService, MainActivity) or
 * the mirror player (com.elraro.mirror.player). A player that is sent any command but "stop",
 * "release" or "exit" is running until it is sent one of them; "isRunning" answers whether one of
 * them runs.
 */
public class LocalMediaPlayers implements StubModule {
	public final Set<String> running = new HashSet<String>();

	@Override
	public byte[] onCommand(String from, String to, String cmd, byte[] body) {
		String cls = Uri.parse(to).getLastPathSegment();
		if ("isRunning".equals(cmd)) {
			return SkyObjectByteSerialzie.toBytes(Boolean.valueOf(!running.isEmpty()));
		}
		if ("stop".equals(cmd) || "release".equals(cmd) || "exit".equals(cmd)) {
			running.remove(cls);
		} else {
			running.add(cls);
		}
		return null;
	}
}
