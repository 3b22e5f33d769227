/*
 * Filled by setters on the caller's side and read through getters once the bytes from getBytes are
 * deserialized. Playlist fields and app-start fields sit side by side; whichever group the caller
 * leaves unset keeps its default of null, 0, false or an empty playlist.
 */
package com.elraro.media.api;

import com.elraro.media.base.SkyMediaItem;
import com.elraro.media.base.SkyMediaItem.SkyMediaType;
import com.elraro.media.handler.SkyMediaOperatePathDefs.SkyMediaOperatePathEnum;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * What SkyMediaApi.startApp starts: a playlist for a player, or an app by intent action, sky action
 * (ClientAction json) or package and class, with a detail package used when the app is missing or
 * older than versionCode. Sent to the media service as bytes (getBytes).
 */
public class SkyMediaApiParam implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The defaults keep a fresh param usable: type NULL and an empty array rather than null, so
	 * readers of getPlaylist need no null check on an untouched param.
	 */
	private SkyMediaType type = SkyMediaType.NULL;
	private SkyMediaItem[] playlist = new SkyMediaItem[0];
	private int playat = 0;
	/**
	 * null means no operate path was given; enum values serialize by name.
	 */
	private SkyMediaOperatePathEnum operatePath = null;
	private String callerPkgName = null;
	private boolean alreadyStartedByCaller = false;

	private String pkgName = null;
	private String clsName = null;
	private String intentAction = null;
	private String skyAction = null;
	private String data = null;
	/**
	 * Declared as HashMap, a Serializable type, because the whole object goes through
	 * ObjectOutputStream in getBytes.
	 */
	private HashMap<String, String> intentExtra = null;
	private int intentFlag = 0;

	private String versionCode = null;
	private String detailTargetPkg = null;
	private String detailTargetcls = null;
	private HashMap<String, String> detailExtra = null;

	public void setPlayList(SkyMediaItem[] items, int startAt) {
		playlist = items;
		// startAt is the index in items where play begins, stored as given.
		playat = startAt;
		// The type follows the first item, and an empty array gives NULL. items must be non-null
		// since items.length is read, and a later setType overrides this choice.
		type = items.length > 0 ? items[0].type : SkyMediaType.NULL;
	}

	public void setType(SkyMediaType type) {
		this.type = type;
	}

	public void setOperatePath(SkyMediaOperatePathEnum operatePath) {
		this.operatePath = operatePath;
	}

	public void setCallerPkgName(String callerPkgName) {
		this.callerPkgName = callerPkgName;
	}

	public void setAlreadyStartedByCaller(boolean alreadyStartedByCaller) {
		this.alreadyStartedByCaller = alreadyStartedByCaller;
	}

	public void setStartAppPackageName(String pkgName, String clsName) {
		this.pkgName = pkgName;
		this.clsName = clsName;
	}

	public void setIntentAction(String intentAction) {
		this.intentAction = intentAction;
	}

	public void setSkyAction(String skyAction) {
		this.skyAction = skyAction;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setStartAppExtra(HashMap<String, String> extra, int flag) {
		intentExtra = extra;
		intentFlag = flag;
	}

	public void setDetail(String detailTargetPkg, String detailTargetcls, HashMap<String, String> detailExtra,
			String versionCode) {
		this.detailTargetPkg = detailTargetPkg;
		this.detailTargetcls = detailTargetcls;
		this.detailExtra = detailExtra;
		this.versionCode = versionCode;
	}

	public SkyMediaType getType() {
		return type;
	}

	public SkyMediaItem[] getPlaylist() {
		// Returns the stored array itself, so changing its elements changes this param.
		return playlist;
	}

	public int getPlayat() {
		return playat;
	}

	public String getCallerPkgName() {
		return callerPkgName;
	}

	public boolean isAlreadyStartedByCaller() {
		return alreadyStartedByCaller;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getClsName() {
		return clsName;
	}

	public String getIntentAction() {
		return intentAction;
	}

	public String getSkyAction() {
		return skyAction;
	}

	public String getData() {
		return data;
	}

	public HashMap<String, String> getIntentExtra() {
		return intentExtra;
	}

	public int getIntentFlag() {
		return intentFlag;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getDetailTargetPkg() {
		return detailTargetPkg;
	}

	public String getDetailTargetcls() {
		return detailTargetcls;
	}

	public HashMap<String, String> getDetailExtra() {
		return detailExtra;
	}

	/**
	 * Serializes the whole object graph, including playlist items and maps. If any part cannot be
	 * serialized, the exception is printed and null is returned, so callers must handle null.
	 */
	public byte[] getBytes() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objectOut = new ObjectOutputStream(out);
			objectOut.writeObject(this);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
