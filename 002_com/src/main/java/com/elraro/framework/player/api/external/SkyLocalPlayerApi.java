/*
 * Exposes player controls and queries as commands sent across the SkyApplication IPC layer. Each
 * method builds a SkyCmdURI by appending one SkyPlayerCmd constant's toString() text to a fixed
 * target address, then passes it to the shared SkyApplication along with the listener held by this
 * object. Queries use execCommand and decode the returned bytes, either through a SkyData read
 * under the key "value" or through a list or item type built from the raw bytes. Controls and
 * setters use sendCommand and read nothing back. Both caught exception types are printed and
 * replaced by a fallback of false, null or 0, so a caller cannot tell a failed command from a real
 * false, empty or zero answer.
 */
package com.elraro.framework.player.api.external;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.framework.player.data.SkyPlayerItem;
import com.elraro.framework.player.data.SkyPlayerListData;
import com.elraro.framework.player.data.SkyPlayerListItem;
import com.elraro.framework.player.define.SkyPlayerCmd;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter.SkyPlayerState;
import com.elraro.framework.player.utils.SkyPlayerUtils.SkyPlayMode;

import java.net.URISyntaxException;
import java.util.List;

/**
 * One object can be shared through the static getInstance methods, but the public constructor also
 * allows separate objects, each sending with its own listener.
 */
public class SkyLocalPlayerApi {
	/**
	 * Fixed prefix of every command address; each method appends a command constant's text right
	 * after "cmd=", and SkyCmdURI parses the joined string.
	 */
	private static final String cmdHeader = "elraro://com.elraro.localmedia/com.elraro.player.Player?cmd=";
	/**
	 * Passed unchanged as the first argument of every execCommand and sendCommand call; only the
	 * constructor sets it, so it stays fixed for the object's lifetime.
	 */
	private SkyCmdConnectorListener listener = null;
	/**
	 * Shared object, created lazily by getInstance(listener) and never reset in this class.
	 */
	private static SkyLocalPlayerApi instance = null;

	public SkyLocalPlayerApi(SkyCmdConnectorListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the shared object on the first call only, and the class lock stops two racing first
	 * calls from building two objects. Later calls return the existing object and ignore their
	 * listener argument, so the first caller's listener stays in use.
	 */
	public static SkyLocalPlayerApi getInstance(SkyCmdConnectorListener listener) {
		synchronized (SkyLocalPlayerApi.class) {
			if (instance == null) {
				instance = new SkyLocalPlayerApi(listener);
			}
		}
		return instance;
	}

	/**
	 * Never creates the object, so it returns null until getInstance(listener) has run at least
	 * once.
	 */
	public static SkyLocalPlayerApi getInstance() {
		return instance;
	}

	/**
	 * close the player
	 * 
	 * @return false if close fail
	 */
	public boolean release() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.release.toString());
			// No payload goes with this request; the reply bytes must hold a boolean under
			// "value", which is returned as is.
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getBoolean("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		// A false here comes from a caught exception, while a false from the line above comes from
		// the reply itself; callers receive the same value for both.
		return false;
	}

	/**
	 * stop player
	 * 
	 * @return false if stop fail
	 */
	public boolean stop() {
		try {
			// Same request and reply shape as release(); only the command constant differs.
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.stop.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getBoolean("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * get current player state
	 * 
	 * @return null if the command fails
	 */
	public SkyPlayerState getPlayerState() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_player_state.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			// The reply carries the state as a name string, which valueOf maps back to the enum. A
			// name that matches no constant makes valueOf throw IllegalArgumentException, and
			// neither catch block handles it.
			return SkyPlayerState.valueOf(resData.getString("value"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * play next video
	 */
	public void playNext() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.play_next.toString());
			// Controls go through sendCommand with no payload, and no result is taken from it, so
			// the caller gets no confirmation that the next item started.
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * play last video
	 */
	public void playLast() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.play_last.toString());
			// Mirrors playNext(), differing only in the command constant.
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * jump to new position to start play
	 * 
	 * @param pos
	 *            target position
	 */
	public void seek(int pos) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.seek.toString());
			SkyData data = new SkyData();
			// The position goes as an int under "value"; no range check is made here, so negative
			// or oversized values are passed through as given.
			data.add("value", pos);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * player start
	 */
	public void start() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.start.toString());
			// Like pause() and switchStartPause(), this sends only the command, with no payload
			// and no reply read.
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * player pause
	 */
	public void pause() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.pause.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * switch the play state, start ---pause, pause----start
	 */
	public void switchStartPause() {
		try {
			// Only the toggle request is sent, so the resulting state is unknown here;
			// getPlayerState() can read it afterwards.
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.ControlEnum.switch_start_pause.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get current position of the player
	 * 
	 * @return 0 if the command fails
	 */
	public int getCurrentPosition() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_current_position.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData data = new SkyData(res);
			// The int under "value" is returned. Since 0 is also the failure fallback, a position
			// of 0 and a failed command look the same.
			return data.getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * get current player playing video duration
	 * 
	 * @return 0 if the command fails
	 */
	public int getDuration() {
		try {
			// Same request and reply shape as getCurrentPosition(), and likewise 0 means either a
			// zero duration or a failure.
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_duration.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData data = new SkyData(res);
			return data.getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * get current video width
	 * 
	 * @return 0 if the command fails
	 */
	public int getVideoWidth() {
		try {
			// Width and height below follow the getCurrentPosition() pattern, each with its own
			// command constant.
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_video_width.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData data = new SkyData(res);
			return data.getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * get current video height
	 * 
	 * @return 0 if the command fails
	 */
	public int getVideoHeight() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_video_height.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData data = new SkyData(res);
			return data.getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * get current video decoder type
	 * 
	 * @return null if the command fails
	 */
	private String getVideoDecoderType() {
		try {
			// The decoder type comes back as a plain string under "value", and null marks a failed
			// command.
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_video_decoder_type.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getString("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get current sound decoder type
	 * 
	 * @return null if the command fails
	 */
	private String getAudioDecoderType() {
		try {
			// Same shape as getVideoDecoderType(), with the audio command constant.
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_audio_decoder_type.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getString("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get current file size
	 * 
	 * @return null if the command fails
	 */
	private String getFileSize() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_file_size.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			// The size comes back as a string, not a number, so a caller needing arithmetic must
			// parse it.
			return resData.getString("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * set current display mode
	 */
	public void setDisplayMode(SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE mode) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.SetFunctionEnum.set_display_mode.toString());
			SkyData data = new SkyData();
			// The mode travels as its toString() text. A null mode throws NullPointerException at
			// this call, which the catch blocks do not handle.
			data.add("value", mode.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get display mode list
	 */
	public SkyPlayerListData getDisplayModeList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_display_mode_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			// Unlike the scalar getters, the whole reply is handed to SkyPlayerListData for
			// decoding, with no "value" lookup done here.
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get current player item
	 * 
	 * @return null if the command fails
	 */
	public SkyPlayerItem getCurrentPlayerItem() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_current_player_item.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			// The raw reply bytes are decoded by SkyPlayerItem itself, so the reply must follow
			// that type's layout rather than a single "value" entry.
			return new SkyPlayerItem(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get the play mode list
	 * 
	 * @return null if the command fails
	 */
	public SkyPlayerListData getPlayModeList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_play_mode_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			// Decoded the same way as getDisplayModeList(), through SkyPlayerListData.
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * set the player play mode
	 */
	public void setCurrentPlayMode(SkyPlayMode mode) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.SetFunctionEnum.set_current_play_mode.toString());
			SkyData data = new SkyData();
			// Sent as the SkyPlayMode's text in the same way as setDisplayMode(), so a null mode
			// also fails with NullPointerException here.
			data.add("value", mode.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * turn breakpoint resume play on or off
	 */
	private void switchBreakpointResumePlay(boolean on) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.SetFunctionEnum.switch_breakpoint_resume_play.toString());
			SkyData data = new SkyData();
			// The flag goes as a boolean under "value"; turning the feature on and off uses the
			// same command constant.
			data.add("value", on);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * set the index of the play list item
	 */
	private void setPlayListItem(int index) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.SetFunctionEnum.set_play_list_item.toString());
			SkyData data = new SkyData();
			// The index is sent unchecked, with no bounds test against getPlayListTotalCount()
			// done here.
			data.add("value", index);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get current list whole file item
	 * 
	 * @return null if the command fails
	 */
	private List<SkyPlayerItem> getPlayList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_play_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			// SkyPlayerListItem decodes the reply, and only its list field is returned, dropping
			// anything else the object holds.
			SkyPlayerListItem resData = new SkyPlayerListItem(res);
			return resData.list;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get the items of one page of the current list
	 * 
	 * @return null if the command fails
	 */
	private List<SkyPlayerItem> getPagePlayList(int page, int pageCount) {
		try {
			// This request carries two keys, "page" and "pageCount", instead of a single "value".
			// Building the payload before the URI has no effect on the result, since both are only
			// used at execCommand.
			SkyData data = new SkyData();
			data.add("page", page);
			data.add("pageCount", pageCount);
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_page_play_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, data.toBytes());
			SkyPlayerListItem resData = new SkyPlayerListItem(res);
			return resData.list;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get all file data of current lists
	 * 
	 * @return null if the command fails
	 */
	private SkyPlayerListItem getShowPlayListData(int pageCount) {
		try {
			SkyData data = new SkyData();
			// Here the page count travels under "value" rather than "pageCount" as in
			// getPagePlayList(), and the whole SkyPlayerListItem is returned, not just its list.
			data.add("value", pageCount);
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_show_play_list_data.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, data.toBytes());
			return new SkyPlayerListItem(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get current list file count
	 * 
	 * @return 0 if the command fails
	 */
	private int getPlayListTotalCount() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_play_list_total_count.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			// Returns 0 both for an empty list and for a failed command.
			return resData.getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * set subtitle by index
	 */
	private void setSubtitle(int index) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.SetFunctionEnum.set_subtitle.toString());
			SkyData data = new SkyData();
			// The subtitle index goes as an int under "value", unchecked against the entries of
			// getSubtitleList().
			data.add("value", index);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get current subtitle list
	 * 
	 * @return null if the command fails
	 */
	private SkyPlayerListData getSubtitleList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_subtitle_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			// The subtitle list is decoded through SkyPlayerListData, like the display and play
			// mode lists.
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * set audio track
	 */
	private void setAudioTrack(int index) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.SetFunctionEnum.set_audio_track.toString());
			SkyData data = new SkyData();
			// The track index is sent as an int under "value", with no check against
			// getAudioTrackList().
			data.add("value", index);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * set the sound channel
	 */
	private void setSoundChannel(SkyPlayerParameter.SkyPlayerSoundChannel sound) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.SetFunctionEnum.set_sound_channel.toString());
			SkyData data = new SkyData();
			// The channel travels as its enum text, so a null argument throws NullPointerException
			// here, outside the catch blocks.
			data.add("value", sound.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the Audio track list
	 * 
	 * @return null if the command fails
	 */
	private SkyPlayerListData getAudioTrackList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + SkyPlayerCmd.GetFunctionEnum.get_audio_track_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			// Decoded through SkyPlayerListData, the same as the other list queries, with null on
			// a caught failure.
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

}
