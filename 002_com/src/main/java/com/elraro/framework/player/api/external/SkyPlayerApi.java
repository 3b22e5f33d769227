/*
 * Wraps a remote media player behind a command channel: each method appends one command name from
 * the player command enums to a fixed service prefix, builds a SkyCmdURI from it and hands it to
 * the shared SkyApplication. Control and setter calls use sendCommand and ignore any reply, while
 * getters use execCommand and decode the returned bytes as SkyData (read under the key "value") or
 * as list and item types. One listener, fixed when the instance is built, goes with every command.
 * URI and path errors are printed and turned into a default value instead of being thrown.
 */
package com.elraro.framework.player.api.external;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.framework.player.data.SkyPlayerItem;
import com.elraro.framework.player.data.SkyPlayerListData;
import com.elraro.framework.player.data.SkyPlayerListItem;
import com.elraro.framework.player.define.SkyPlayerCmd;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;
import com.elraro.framework.player.utils.SkyPlayerUtils;

import java.net.URISyntaxException;
import java.util.List;

public class SkyPlayerApi {
	
	/**
	 * Prefix shared by every command; the command name is appended directly after it, so each
	 * enum's toString output must be valid in that position or SkyCmdURI construction throws and
	 * the call falls to its catch branch.
	 */
	private static final String cmdHeader = "elraro://com.elraro.movieplatform/com.elraro.movieplatform.service.MovieService?cmd=";
	/**
	 * Passed with every sendCommand and execCommand; set once in the constructor and never
	 * replaced, so all commands from one instance report to the same listener.
	 */
	private SkyApplication.SkyCmdConnectorListener listener = null;
	
	/**
	 * Shared instance created lazily by getInstance(listener); stays null until that method has
	 * run once.
	 */
	private static SkyPlayerApi instance = null;
	
	/**
	 * Public, so code can also build separate instances with their own listener that the static
	 * getInstance methods never return.
	 */
	public SkyPlayerApi(SkyApplication.SkyCmdConnectorListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Locking on the class makes the null check and creation atomic, so concurrent first calls
	 * yield one instance. Only the first caller's listener is kept: a later call with a different
	 * listener gets the existing instance unchanged.
	 */
	public static SkyPlayerApi getInstance(SkyApplication.SkyCmdConnectorListener listener) {
		synchronized (SkyPlayerApi.class) {
			if( null == instance) {
				instance = new SkyPlayerApi(listener);
			}
		}
		
		return instance;
	}
	
	/**
	 * Returns null until getInstance(listener) has been called, so the listener overload must run
	 * first.
	 */
	public static SkyPlayerApi getInstance() {
		return instance;
	}
	
	/**
	 * Fire-and-forget: no payload and no reply is read; a URI or path error only prints a stack
	 * trace, so the caller gets no signal of failure.
	 */
	public void playNext() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.play_next.toString());
			// getApplication() is looked up at send time rather than stored, so the SkyApplication
			// must already be available whenever a command is issued.
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	public void playLast() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.play_last.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the position under the key "value"; for example seek(15000) sends a SkyData holding
	 * value=15000, and the receiver decides how that number is interpreted.
	 */
	public void seek(int pos) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.seek.toString());
			SkyData data = new SkyData();
			data.add("value", pos);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.start.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	public void pause() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.pause.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One command that toggles state on the receiving side, so the caller does not need to query
	 * the state first.
	 */
	public void switchStartPause() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.switch_start_pause.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronous query: execCommand returns the reply bytes, and a null or empty reply yields 0.
	 * Because 0 is also an ordinary value, a caller cannot tell a failed query from a real result
	 * of 0.
	 */
	public int getCurrentPosition() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_current_position.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return 0;
			}
			return new SkyData(res).getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return 0;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Same reply handling as getCurrentPosition: a null or empty reply or a URI or path error all
	 * give 0.
	 */
	public int getDuration() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_duration.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return 0;
			}
			return new SkyData(res).getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return 0;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 0 stands both for a failed query and for a reported width of 0.
	 */
	public int getVideoWidth() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_video_width.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return 0;
			}
			return new SkyData(res).getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return 0;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Same 0-on-failure rule as getVideoWidth.
	 */
	public int getVideoHeight() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_video_height.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return 0;
			}
			return new SkyData(res).getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return 0;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * mode.toString() runs inside the try, so a null mode throws NullPointerException, which
	 * neither catch clause handles.
	 */
	public void setDisplayMode(SkyPlayerParameter.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE mode) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.SetFunctionEnum.set_display_mode.toString());
			SkyData data = new SkyData();
			data.add("value", mode.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null, not an empty list, when the reply is missing or empty or the URI cannot be
	 * built; callers must check for null before reading entries.
	 */
	public SkyPlayerListData getDisplayModeList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_display_mode_list.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Decodes the reply with the SkyPlayerItem byte constructor and follows the same
	 * null-on-failure rule as the list getters.
	 */
	public SkyPlayerItem getCurrentPlayerItem() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_current_player_item.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerItem(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same null-on-failure rule as getDisplayModeList.
	 */
	public SkyPlayerListData getPlayModeList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_play_mode_list.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends the enum constant's name as a string, so the receiver matches it by name; renaming a
	 * SkyPlayMode constant changes what is sent.
	 */
	public void setCurrentPlayMode(SkyPlayerUtils.SkyPlayMode mode) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.SetFunctionEnum.set_current_play_mode.toString());
			SkyData data = new SkyData();
			data.add("value", mode.toString());
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronous: waits on execCommand and reads the boolean under "value"; false comes back both
	 * when the service reports false and when the URI or path is rejected.
	 */
	public boolean release() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.release.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getBoolean("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same reply decoding and false-on-error rule as release.
	 */
	public boolean stop() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.ControlEnum.stop.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getBoolean("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Maps the string under "value" to a SkyPlayerState by exact constant name; an unmatched
	 * string makes valueOf throw IllegalArgumentException, which is not caught here, while URI or
	 * path errors give null.
	 */
	public SkyPlayerParameter.SkyPlayerState getPlayerState() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_player_state.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return SkyPlayerParameter.SkyPlayerState.valueOf(resData.getString("value"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * false is returned both for a reported false and for a URI or path error.
	 */
	public boolean isPlaying() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.is_Playing.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getBoolean("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Sends the index as an int under "value"; no range check is done here, so the receiver alone
	 * decides what an index means.
	 */
	public void setPlayerResolution(int index) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.SetFunctionEnum.set_player_resolution.toString());
			SkyData data = new SkyData();
			data.add("value", index);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same null-on-failure rule as the other list getters.
	 */
	public SkyPlayerListData getPlayerResolutionList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_player_resolution_list.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends the index under "value" with no range check, like setPlayerResolution.
	 */
	public void setPlayerSource(int index) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.SetFunctionEnum.set_player_source.toString());
			SkyData data = new SkyData();
			data.add("value", index);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same null-on-failure rule as getPlayerResolutionList.
	 */
	public SkyPlayerListData getPlayerSourceList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_player_source_list.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerListData(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The error fallback is true here, the opposite of the other boolean getters, so a URI or path
	 * error reads as true.
	 */
	private boolean getJumpMovieStartEnd() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_jump_start_end.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getBoolean("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 0 is returned for URI or path errors as well as for a reported 0.
	 */
	private int getDownloadSpeed() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_download_speed.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same 0-on-error rule as getDownloadSpeed.
	 */
	private int getPlayerBufferPercentage() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_player_buffer_percentage.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			SkyData resData = new SkyData(res);
			return resData.getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Stores the boolean under "value" and sends it without waiting for a reply.
	 */
	private void switchBreakpointResumePlay(boolean on) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.SetFunctionEnum.switch_breakpoint_resume_play.toString());
			SkyData data = new SkyData();
			data.add("value", on);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Setter counterpart of getJumpMovieStartEnd; fire-and-forget, so the new setting only shows
	 * through a later query.
	 */
	private void switchJumpMovieStartEnd(boolean on) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.SetFunctionEnum.switch_jump_movie_start_end.toString());
			SkyData data = new SkyData();
			data.add("value", on);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the index under "value" with no range check.
	 */
	private void setPlayListItem(int index) {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.SetFunctionEnum.set_play_list_item.toString());
			SkyData data = new SkyData();
			data.add("value", index);
			SkyApplication.getApplication().sendCommand(listener, cmdUrl, data.toBytes());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the reply as SkyPlayerListItem and returns only its list field; null for a missing
	 * or empty reply or an error.
	 */
	private List<SkyPlayerItem> getPlayList() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_play_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerListItem(res).list;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike most getters, this one sends a request payload, with page and pageCount under their
	 * own keys rather than "value": getPagePlayList(2, 10) sends page=2 and pageCount=10. The
	 * payload is built before the URI, but nothing is sent unless the URI builds.
	 */
	private List<SkyPlayerItem> getPagePlayList(int page, int pageCount) {
		try {
			SkyData data = new SkyData();
			data.add("page", page);
			data.add("pageCount", pageCount);
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_page_play_list.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, data.toBytes());
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerListItem(res).list;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the whole SkyPlayerListItem instead of its list, unlike getPlayList and
	 * getPagePlayList; the page size travels under "value".
	 */
	private SkyPlayerListItem getShowPlayListData(int pageCount) {
		try {
			SkyData data = new SkyData();
			data.add("value", pageCount);
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_show_play_list_data.toString());
			byte[] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, data.toBytes());
			if(null == res || res.length <= 0) {
				return null;
			}
			return new SkyPlayerListItem(res);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same 0-on-failure rule as the int getters, so an empty playlist and a failed query both read
	 * as 0.
	 */
	private int getPlayListTotalCount() {
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader 
					+ SkyPlayerCmd.GetFunctionEnum.get_play_list_total_count.toString());
			byte [] res = SkyApplication.getApplication().execCommand(listener, cmdUrl, null);
			if(null == res || res.length <= 0) {
				return 0;
			}
			return new SkyData(res).getInt("value");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return 0;
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
