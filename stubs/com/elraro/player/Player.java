package com.elraro.player;

import com.elraro.framework.player.data.SkyPlayerItem;
import com.elraro.framework.player.data.SkyPlayerListData;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerState;
import com.elraro.framework.player.utils.SkyPlayerUtils.SkyPlayMode;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.tvos.ipcservice.StubModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a player app of the TV (the movie platform's MovieService, the local media video
 * Player and musicplayer.Player) as a module on the IPC stand-in. It keeps one player's state
 * and answers the SkyPlayerCmd commands from it in the form the player APIs read.
 */
public class Player implements StubModule {
	/** The play list; a duration is read from the item's duration string. */
	public final List<SkyPlayerItem> items = new ArrayList<SkyPlayerItem>();
	/** Display, play mode, resolution and source lists with their selections. */
	public final SkyPlayerListData lists = new SkyPlayerListData();
	private SkyPlayerState state = SkyPlayerState.STATE_CREATE;
	private int current = 0;
	private int position = 0;

	public Player(SkyPlayerItem... playList) {
		for (SkyPlayerItem item : playList)
			items.add(item);
		lists.listDisplay = new ArrayList<String>();
		for (SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE mode : SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.values())
			lists.listDisplay.add(mode.toString());
		lists.listPlayMode = new ArrayList<String>();
		for (SkyPlayMode mode : SkyPlayMode.values())
			lists.listPlayMode.add(mode.toString());
		lists.listResolution = new ArrayList<>();
		lists.listSource = new ArrayList<>();
	}

	@Override
	public byte[] onCommand(String from, String to, String cmd, byte[] body) {
		switch (cmd) {
		case "start": state = SkyPlayerState.STATE_PLAYING; return null;
		case "pause": state = SkyPlayerState.STATE_PAUSED; return null;
		case "switch_start_pause":
			state = state == SkyPlayerState.STATE_PLAYING ? SkyPlayerState.STATE_PAUSED : SkyPlayerState.STATE_PLAYING;
			return null;
		case "seek": position = new SkyData(body).getInt("value"); return null;
		case "play_next": return play(current + 1);
		case "play_last": return play(current - 1);
		case "stop": state = SkyPlayerState.STATE_STOPED; position = 0; return value(true);
		case "release": state = SkyPlayerState.STATE_EXITED; position = 0; return value(true);
		case "get_current_position": return value(position);
		case "get_duration":
			String duration = items.isEmpty() ? "" : items.get(current).duration;
			return value(duration.isEmpty() ? 0 : Integer.parseInt(duration));
		case "is_Playing": return value(state == SkyPlayerState.STATE_PLAYING);
		case "get_player_state": return value(state);
		case "get_current_player_item":
			return items.isEmpty() || state == SkyPlayerState.STATE_EXITED ? null : items.get(current).toBytes();
		case "get_display_mode_list":
		case "get_play_mode_list":
		case "get_player_resolution_list":
		case "get_player_source_list": return lists.toBytes();
		case "set_display_mode":
			lists.currentDisplay = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.valueOf(new SkyData(body).getString("value"));
			return null;
		case "set_current_play_mode":
			lists.currentPlayMode = SkyPlayMode.valueOf(new SkyData(body).getString("value"));
			return null;
		case "set_player_resolution": lists.currentResolution = new SkyData(body).getInt("value"); return null;
		case "set_player_source": lists.currentSource = new SkyData(body).getInt("value"); return null;
		default: return null;
		}
	}

	/** Moves to the item at index, wrapping round the list, and plays it from the start. */
	private byte[] play(int index) {
		if (!items.isEmpty())
			current = (index + items.size()) % items.size();
		position = 0;
		state = SkyPlayerState.STATE_PLAYING;
		return null;
	}

	/** A reply as the APIs read it: a SkyData holding the answer under "value". */
	public static byte[] value(Object answer) {
		SkyData data = new SkyData();
		data.add("value", String.valueOf(answer));
		return data.toBytes();
	}
}
