/*
 * Bridges media-playback and app-launch requests to the TV's player apps and launcher. Callers get
 * a shared instance from getInstance(listener), which holds the connector listener through a
 * SoftReference and starts with SkyContext's context. Most public methods return early when that
 * listener has been cleared or mContext is null. Start requests flow from startPlayer or
 * startPlayerCompatibilityAllVersion into startApp or startOnlinePlayer. These ask the TV service
 * to resolve resource conflicts, send stop command URIs to competing players, launch the matching
 * player with the playlist as numbered extras, and then broadcast an app-start message. For APP
 * requests, readyToPlay checks what is installed and may redirect the param to a detail package,
 * while getIntentApp builds the launch Intent from the same param fields.
 */
package com.elraro.media.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obbetia.framework.skysdk.android.SelsarixOSTypeChecker;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.media.api.ClientAction.actType;
import com.elraro.media.app.SkyStartApp;
import com.elraro.media.app.SkyStartAppInfo;
import com.elraro.media.base.SkyMediaItem;
import com.elraro.media.base.SkyMediaItem.SkyMediaType;
import com.elraro.media.defines.SendCmdToTvService;
import com.elraro.media.defines.SystemApiParamResConflict;
import com.elraro.media.handler.SkyMediaOperatePathDefs.SkyMediaOperatePathEnum;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkyMediaApi {

	/**
	 * Held softly so this API never keeps the caller's listener alive by itself; every command
	 * method checks get() for null and returns early (false or nothing) once it has been
	 * collected.
	 */
	private SoftReference<SkyCmdConnectorListener> listener = null;
	private static final String tag = SkyMediaApi.class.getSimpleName();
	/**
	 * Starts as SkyContext's context and can be replaced through setContext; the methods that
	 * start activities or services, or query packages, depend on it being non-null.
	 */
	private Context mContext = null;
	// sdk commond header
	private static final String cmdHeader = "elraro://com.elraro.media/com.elraro.media.service.main.MediaService?cmd=";

	/**
	 * Public, so callers can also build separate instances that do not replace the shared one kept
	 * in instance.
	 */
	public SkyMediaApi(SkyCmdConnectorListener l) {
		listener = new SoftReference<SkyCmdConnectorListener>(l);
		mContext = SkyContext.getContext();
	}
	/**
	 * Created lazily, and only by the overload of getInstance that takes a listener.
	 */
	private static SkyMediaApi instance = null;


	/**
	 * The listener counts only on the first call: later calls return the existing instance and
	 * ignore the argument, so a new listener is never installed this way.
	 */
	public static SkyMediaApi getInstance(SkyCmdConnectorListener listener) {
		synchronized (SkyMediaApi.class) {
			if (instance == null) {
				instance = new SkyMediaApi(listener);
			}
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(listener) has run at least once.
	 */
	public static SkyMediaApi getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Copies the target identity fields into the conflict descriptor sent to the TV service. Every
	 * media type except APP is flagged as a player, so APK requests are also marked isPlayer =
	 * true.
	 */
	private SystemApiParamResConflict getTVParam(SkyMediaApiParam param) {
		SystemApiParamResConflict conflict = new SystemApiParamResConflict();
		conflict.clsName = param.getClsName();
		conflict.pkgName = param.getPkgName();
		conflict.intentAction = param.getIntentAction();
		conflict.skyAction = param.getSkyAction();
		if (param.getType() != SkyMediaItem.SkyMediaType.APP) {
			conflict.isPlayer = true;
		} else {
			conflict.isPlayer = false;
		}
		return conflict;
	}

	/**
	 * Takes one of two paths after the listener check, chosen by the OS-type check. Older systems
	 * forward the serialized param to the media service over the command channel and stop there.
	 * Newer systems resolve conflicts, stop players and launch locally in this process.
	 */
	public void startApp(SkyMediaApiParam param) {
		if (listener == null || listener.get() == null) {
			SkyLogger.e("StartApp", "SkyMediaApi listener == null .");
			return;
		}
		
		if (!SelsarixOSTypeChecker.isSelsarixOSUpper5_0()){
			Log.i("StartApp"," ---- 4.X ----- start ");
			SkyCmdURI cmdUrl = null;
			try {
				// The URI is the cmdHeader prefix followed by start_app, and the body is the
				// param's byte form.
				cmdUrl = new SkyCmdURI("elraro://com.elraro.media/com.elraro.media.service.main.MediaService?cmd=start_app");
				byte[] data = param.getBytes();
				// Whatever execCommand returns is ignored; URI and path errors are only printed,
				// so the caller gets no sign of failure.
				SkyApplication.getApplication().execCommand(listener.get(), cmdUrl, data);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (SkyCmdPathErrorException e) {
				e.printStackTrace();
			}
			
		} else{
			if (null == mContext){
				Log.i("SkyMediaApi", "mContext == null, please setContext()");
				return;
			}
			// Conflict resolution is requested before any player is stopped or started, for every
			// media type including APP.
			SendCmdToTvService.resourceConflictSolve(listener.get(), getTVParam(param));
	
			// MOVIE returns right after the launch, so unlike the other types it never sends the
			// appStartMsg broadcast at the end.
			if (param.getType() == SkyMediaItem.SkyMediaType.MOVIE) {
				// Sends stop commands to every other player; the local video player that is about
				// to be launched gets no stop.
				stopMirrorPlayer();
				stopMusicPlayer();
				stopPicturePlayer();
				stopOnlineVideoPlayer();
				String pkgName = param.getCallerPkgName();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.elraro.localmedia",
						"com.elraro.player.Player");
				Log.i("SkyMediaApi", "VideoPlayer pkgName" + ":" + pkgName);
				// Extras layout shared by all player launches: mediaservice carries the caller
				// package, size the playlist length, startindex the position to begin at, and
				// item0..item(size-1) each item's serialized bytes. A 3-item list starting at 1
				// gives size=3, startindex=1 and item0, item1, item2.
				intent.putExtra("mediaservice", pkgName);
				intent.putExtra("size", param.getPlaylist().length);
				intent.putExtra("startindex", param.getPlayat());
				for (int i = 0; i < param.getPlaylist().length; i++) {
					intent.putExtra("item" + i, param
							.getPlaylist()[i].getBytes());
				}
				// NEW_TASK is needed because mContext need not be an Activity context, and Android
				// requires this flag to start an activity from one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				return;
			}
	
			if (param.getType() == SkyMediaItem.SkyMediaType.MUSIC) {
				stopMirrorPlayer();
				stopVideoPlayer();
				stopPicturePlayer();
				stopOnlineVideoPlayer();
				String pkgName = param.getCallerPkgName();
				
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.elraro.localmedia",
						"com.elraro.musicplayer.Player");
				Log.i("SkyMediaApi", "MusicPlayer pkgName" + ":" + pkgName);
				intent.putExtra("mediaservice", pkgName);
				intent.putExtra("size", param.getPlaylist().length);
				intent.putExtra("startindex", param.getPlayat());
				for (int i = 0; i < param.getPlaylist().length; i++) {
					intent.putExtra("item" + i, param
							.getPlaylist()[i].getBytes());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				
			} else if (param.getType() == SkyMediaItem.SkyMediaType.IMAGE) {
				stopMirrorPlayer();
				stopMusicPlayer();
				stopVideoPlayer();
				stopOnlineVideoPlayer();
				String pkgName = param.getCallerPkgName();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.elraro.localmedia",
						"com.elraro.pictureplayer.activity.PlayerActivity");
				intent.putExtra("mediaservice", pkgName);
				intent.putExtra("size", param.getPlaylist().length);
				intent.putExtra("startindex", param.getPlayat());
				for (int i = 0; i < param.getPlaylist().length; i++) {
					intent.putExtra("item" + i, param
							.getPlaylist()[i].getBytes());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (param.getType() == SkyMediaItem.SkyMediaType.APP) {
				// readyToPlay may rewrite param's package, class and extras to a fallback detail
				// package before the launch below.
				if (readyToPlay(param)) {
	
					// Returning here skips both the launch and the appStartMsg broadcast at the
					// end of the method.
					if (param.isAlreadyStartedByCaller()) {
						return;
					}
					SkyStartApp.getSkyAppService(mContext).startApp(param);
				}
			} else if (param.getType() == SkyMediaItem.SkyMediaType.APK) {
	
			}
			// Reached for MUSIC, IMAGE, APP, APK and any other non-MOVIE type. The broadcast goes
			// out even when readyToPlay returned false and nothing was launched.
			Log.i("SkyMediaApi", "start app msg  broadcase");
			sendAndroidBroadcast("appStartMsg", param);
		}
	}

	/**
	 * Follows the newer-OS branch of startApp but with no OS check. MOVIE and LIVE go to the
	 * player in the movieplatform package instead of localmedia. The MUSIC and IMAGE branches here
	 * do not stop the online video player. It checks mContext before the listener, the reverse of
	 * startApp.
	 */
	public void startOnlinePlayer(SkyMediaApiParam param) {

		if (null == mContext){
			Log.i("SkyMediaApi", "mContext == null, please setContext()");
			return;
		}
		if (listener == null || listener.get() == null) {
			SkyLogger.e("startOnlinePlayer", "SkyMediaApi listener == null .");
			return;
		}
		SendCmdToTvService.resourceConflictSolve(listener.get(), getTVParam(param));
		// LIVE is accepted here alongside MOVIE; both launch the online player and return without
		// broadcasting.
		if (param.getType() == SkyMediaItem.SkyMediaType.MOVIE || param.getType() == SkyMediaItem.SkyMediaType.LIVE) {
			stopMirrorPlayer();
			stopMusicPlayer();
			stopPicturePlayer();
			stopVideoPlayer();
			String pkgName = param.getCallerPkgName();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.elraro.movieplatform",
					"com.elraro.player.Player");
			Log.i("SkyMediaApi", "VideoPlayer pkgName" + ":" + pkgName);
			intent.putExtra("mediaservice", pkgName);
			intent.putExtra("size", param.getPlaylist().length);
			intent.putExtra("startindex", param.getPlayat());
			for (int i = 0; i < param.getPlaylist().length; i++) {
				intent.putExtra("item" + i, param
						.getPlaylist()[i].getBytes());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return;
		}

		if (param.getType() == SkyMediaItem.SkyMediaType.MUSIC) {
			stopMirrorPlayer();
			stopVideoPlayer();
			stopPicturePlayer();
			String pkgName = param.getCallerPkgName();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.elraro.localmedia",
					"com.elraro.musicplayer.Player");
			Log.i("SkyMediaApi", "MusicPlayer pkgName" + ":" + pkgName);
			intent.putExtra("mediaservice", pkgName);
			intent.putExtra("size", param.getPlaylist().length);
			intent.putExtra("startindex", param.getPlayat());
			for (int i = 0; i < param.getPlaylist().length; i++) {
				intent.putExtra("item" + i, param
						.getPlaylist()[i].getBytes());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			
		} else if (param.getType() == SkyMediaItem.SkyMediaType.IMAGE) {
			stopMirrorPlayer();
			stopMusicPlayer();
			stopVideoPlayer();
			String pkgName = param.getCallerPkgName();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.elraro.localmedia",
					"com.elraro.pictureplayer.activity.PlayerActivity");
			intent.putExtra("mediaservice", pkgName);
			intent.putExtra("size", param.getPlaylist().length);
			intent.putExtra("startindex", param.getPlayat());
			for (int i = 0; i < param.getPlaylist().length; i++) {
				intent.putExtra("item" + i, param
						.getPlaylist()[i].getBytes());
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else if (param.getType() == SkyMediaItem.SkyMediaType.APP) {
			if (readyToPlay(param)) {

				if (param.isAlreadyStartedByCaller()) {
					return;
				}
				SkyStartApp.getSkyAppService(mContext).startApp(param);
			}
		}
		// Sent after every branch that does not return, including types that launch nothing.
		sendAndroidBroadcast("appStartMsg", param);
	}
	
	/**
	 * Uses startOnlinePlayer when the vendor version file reports 5.3 or later; otherwise
	 * startApp, which then applies its own OS-type check.
	 */
	public void startPlayerCompatibilityAllVersion(SkyMediaApiParam param) {
		if (isTcVersionUpper5_03())
			startOnlinePlayer(param);
		else
			startApp(param);
	}

	/**
	 * Compares the first two dot-separated numbers of the joined file content. For example, "5.3"
	 * and "6.0.1" return true, while "5.2.9" returns false. A single part such as "5", an empty or
	 * missing file, or a non-numeric part such as "5.x" also returns false.
	 */
	private static boolean isTcVersionUpper5_03() {
		String tc_version = readFileByLines("/system/vendor/ElraroVersion")
				.trim();
		// The dot is escaped because split takes a regular expression.
		String[] versions = tc_version.split("\\.");
		if (versions.length > 1) {
			try {
				int major = Integer.parseInt(versions[0]);
				int minor = Integer.parseInt(versions[1]);
				if (major < 5 || (major == 5 && minor < 3)) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Joins all lines with no separator, so a file with lines "5." and "3" yields "5.3". On a
	 * missing or unreadable file the error is printed and whatever was read so far, possibly "",
	 * is returned; the result is never null.
	 */
	private static String readFileByLines(String fileName) {
		String content = "";
		File file = new File(fileName);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			int lineNumber = 1;
			// 一次读入一行，直到读入null为文件结束
			while ((line = reader.readLine()) != null) {
				// 显示行号
				content += line;
				// Each line is also echoed to standard output with a 1-based counter.
				System.out.println("line " + lineNumber + ": " + line);
				lineNumber++;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the reader when readLine throws partway through; errors
			// from that close are swallowed.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return content;
	}

	/**
	 * Broadcasts an implicit intent whose action is cmd, with a nested Bundle under appMsg holding
	 * pkgName and the type's string form. It uses SkyContext.context rather than mContext, so it
	 * does not depend on setContext.
	 */
	private void sendAndroidBroadcast(String cmd, SkyMediaApiParam param) {
		Log.i("SkyMediaApi", "send Android Broadcast for start app msg");
		Intent intent = new Intent();
		intent.setAction(cmd);
		Bundle bundle = new Bundle();
		bundle.putString("pkgName", param.getPkgName());
		bundle.putString("type", param.getType().toString());
		intent.putExtra("appMsg", bundle);
		SkyContext.context.sendBroadcast(intent);
		Log.i("SkyMediaApi", "sendBroadcase fin");
	}

	/**
	 * Decides whether an APP request can be launched, looking at one source in priority order: a
	 * non-empty intent action wins outright, then a skyAction JSON, then the package name. Only
	 * the first source that is present is examined, so a skyAction that parses to null falls
	 * through to false without trying pkgName. It can also mutate mediaParam, switching the launch
	 * target to the detail package.
	 */
	private boolean readyToPlay(SkyMediaApiParam mediaParam) {
		if (mediaParam.getIntentAction() != null && !mediaParam.getIntentAction().equals("")) {
			Log.i("SkyMediaApi", "read to start app by intent:" + mediaParam.getIntentAction());
			return true;
		} else if (mediaParam.getSkyAction() != null) {
			Log.i("SkyMediaApi", "read to start app by skyAction:" + mediaParam.getSkyAction());
			ClientAction action = SkyJSONUtil.getInstance().parseObject(mediaParam.getSkyAction(),
					ClientAction.class);
			if (action != null) {
				actType type = null;
				try {
					// An unknown or null actionType makes valueOf throw; the catch leaves type
					// null, which is reported as not ready.
					type = actType.valueOf(action.actionType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null == type) {
					Log.i("SkyMediaApi", "read to play false,because action type is unknown");
					return false;
				}
				switch (type) {
				case apk:
					// apk counts as ready only if the package manager returns a launch intent for
					// the target, meaning the package is installed and has a launcher entry.
					Intent mIntent = mContext.getPackageManager().getLaunchIntentForPackage(action.actionTarget);
					if (mIntent != null) {
						return true;
					}
					break;
				case playerActivity:
					// playerActivity is ready for one fixed target package with no installation
					// check; any other target must exist according to SkyStartApp.
					if (action.actionTarget != null && !action.actionTarget.equals("")) {
						if (action.actionTarget.equals("com.voole.webepg")) {
							return true;
						}
						if (SkyStartApp.getSkyAppService(mContext).getAppExist(action.actionTarget)) {
							return true;
						}
					}
					break;
				// command, playerBroadcast and http need nothing checked locally and are always
				// ready.
				case command: {
					return true;
				}
				case playerBroadcast: {
					return true;
				}
				case http: {
					return true;
				}
				default:
					return false;
				}
			}
		} else if (mediaParam.getPkgName() != null) {
			Log.i("SkyMediaApi", "read to start app by pkg name :" + mediaParam.getPkgName());
			// With a detail target configured, the main package is preferred, but a version
			// requirement or a missing main app can redirect the launch to the detail package.
			if (mediaParam.getDetailTargetPkg() != null && mediaParam.getDetailTargetPkg().length() > 0) {
				String detailPkg = mediaParam.getDetailTargetPkg();
				String versionCode = mediaParam.getVersionCode();
				if (SkyStartApp.getSkyAppService(mContext).getAppExist(mediaParam.getPkgName())) {
					// Version gate: if the installed main app's versionCode is at least the
					// required one, it is launched; otherwise the launch switches to the detail
					// package when that is installed. Either branch returns true, so the main app
					// is still used when the detail package is absent. An unparsable versionCode
					// leaves ver at -1, which any found app info passes.
					if (versionCode != null && versionCode.length() > 0) {
						int ver = -1;
						try {
							ver = Integer.parseInt(versionCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
						SkyStartAppInfo app = SkyStartApp.getSkyAppService(mContext).getAppInfo(mediaParam.getPkgName());
						if (app != null && app.versionCode >= ver) {
							return true;
						} else {
							if (SkyStartApp.getSkyAppService(mContext).getAppExist(detailPkg)) {
								// Changes the param itself, so the param passed to
								// SkyStartApp.startApp afterwards carries the detail extra and the
								// detail package and class.
								mediaParam.setStartAppExtra(mediaParam.getDetailExtra(), 0);
								mediaParam.setStartAppPackageName(detailPkg,
										mediaParam.getDetailTargetcls());
								return true;
							} else {
								return true;
							}
						}
					} else {
						return true;
					}
				} else {
					// The main app is missing, so the detail package is used if installed.
					// Otherwise control falls through to the plain package check below.
					Log.i("SkyMediaApi", "read to start app detailPkg :" + detailPkg);
					Log.i("SkyMediaApi", "read to start app detailPkg :" + mediaParam.getDetailTargetcls());
					if (SkyStartApp.getSkyAppService(mContext).getAppExist(detailPkg)) {
						mediaParam.setStartAppExtra(mediaParam.getDetailExtra(), 0);
						mediaParam.setStartAppPackageName(detailPkg, mediaParam.getDetailTargetcls());
						return true;
					}
				}
			}
			Log.i("SkyMediaApi", "this is the real to start pkg:" + mediaParam.getPkgName());
			// With an explicit class, the package only has to exist; without one, it must pass
			// getAppExistByMain.
			if (mediaParam.getClsName() != null && !mediaParam.getClsName().equals("")) {
				if (SkyStartApp.getSkyAppService(mContext).getAppExist(mediaParam.getPkgName())) {
					return true;
				}
			} else {
				if (SkyStartApp.getSkyAppService(mContext).getAppExistByMain(mediaParam.getPkgName())) {
					return true;
				}
			}
		}
		Log.e("SkyMediaApi", "read to play false,becaus the pkg or  the class is not existed");
		return false;
	}

	/**
	 * Builds the launch Intent from the same sources as readyToPlay, but here any non-null
	 * intentAction, even an empty one, is taken. The detail-package fallback then runs and may
	 * replace the intent chosen so far. A shared tail adds the data URI, string extras and flags.
	 * Some skyAction cases return early and skip both later steps. Returns null when nothing
	 * launchable is found.
	 */
	public Intent getIntentApp(Context context, SkyMediaApiParam mediaParam) {
		Intent mIntent = null;
		if (mediaParam.getIntentAction() != null) {
			// ACTION_MAIN is overwritten at once by the param's own action.
			mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.setAction(mediaParam.getIntentAction());
		} else if (mediaParam.getSkyAction() != null) {
			ClientAction action = SkyJSONUtil.getInstance().parseObject(mediaParam.getSkyAction(),
					ClientAction.class);
			if (action != null) {
				actType type = null;
				try {
					// Unlike readyToPlay, an unknown actionType returns null immediately.
					type = actType.valueOf(action.actionType);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				switch (type) {
				case apk:
					// apk returns here directly, skipping the detail fallback and the data, extras
					// and flag step; the package manager's launch intent is used as is.
					if (action.actionTarget != null && !action.actionTarget.equals("")) {
						mIntent = context.getPackageManager().getLaunchIntentForPackage(action.actionTarget);
					}
					return mIntent;
				case playerActivity:
					// The fixed target is routed to a movieplatform activity with extras from
					// getVooleActionBundle. Without actionParams, mIntent stays null. Either way
					// this returns before the shared tail.
					if (action.actionTarget != null && action.actionTarget.equals("com.voole.webepg")) {
						if (action.actionParams != null && !action.actionParams.equals("")) {
							Bundle bundle = getVooleActionBundle(action.actionParams);
							mIntent = new Intent(Intent.ACTION_MAIN);
							mIntent.setClassName("com.elraro.movieplatform",
									"com.elraro.movieplatform.JumpActivity");
							mIntent.putExtras(bundle);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						return mIntent;
					}
					// With both package and class given, an explicit component is used; otherwise
					// the target's launcher intent is used, which may be null.
					if (action.actionTargetParams != null && !action.actionTargetParams.equals("")
							&& action.actionTarget != null && !action.actionTarget.equals("")) {
						mIntent = new Intent(Intent.ACTION_MAIN);
						mIntent.setClassName(action.actionTarget, action.actionTargetParams);
					} else {
						if (action.actionTarget != null && !action.actionTarget.equals("")) {
							mIntent = context.getPackageManager()
									.getLaunchIntentForPackage(action.actionTarget);
						}
					}
					if (mIntent != null) {
						// Only when actionParams is non-empty does this case return early, with
						// the params as string extras plus the caller package under pkgName.
						// Otherwise it breaks, and the intent goes through the detail fallback and
						// shared tail below.
						if (action.actionParams != null && !action.actionParams.equals("")) {
							Bundle bundle = getSkyActionBundle(action.actionParams);
							bundle.putString("pkgName", mediaParam.getCallerPkgName());
							mIntent.putExtras(bundle);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
							return mIntent;
						}
					}
					break;
				case command:
					break;
				case playerBroadcast:
					// actionTarget serves as the broadcast action. The broadcast is sent right
					// here and null is returned, so the caller has nothing to start.
					Intent intentBroadcast = new Intent(action.actionTarget);
					intentBroadcast.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					Bundle bundle = getSkyActionBundle(action.actionParams);
					bundle.putString("pkgName", mediaParam.getCallerPkgName());
					intentBroadcast.putExtras(bundle);
					context.sendBroadcast(intentBroadcast);
					return null;
				case http:
					break;
				default:
					break;
				}
			}
		} else if (mediaParam.getPkgName() != null) {
			if (mediaParam.getClsName() != null && !mediaParam.getClsName().equals("")) {
				mIntent = new Intent(Intent.ACTION_MAIN);
				mIntent.setClassName(mediaParam.getPkgName(), mediaParam.getClsName());
			} else {
				mIntent = context.getPackageManager().getLaunchIntentForPackage(mediaParam.getPkgName());
			}
		}
		Log.i("SkyMediaApi", "read to start app by pkg name :" + mediaParam.getPkgName());
		// Runs after every branch that did not return, including the intentAction one. Unlike
		// readyToPlay, the current intent is kept whenever the main app exists and no versionCode
		// is given or its version is high enough. Only an outdated or missing main app switches to
		// the detail package, and only when that package is installed. Otherwise mIntent keeps
		// whatever was built above.
		if (mediaParam.getDetailTargetPkg() != null && mediaParam.getDetailTargetPkg().length() > 0) {
			String detailPkg = mediaParam.getDetailTargetPkg();
			String versionCode = mediaParam.getVersionCode();
			if (SkyStartApp.getSkyAppService(context).getAppExist(mediaParam.getPkgName())) {
				if (versionCode != null && versionCode.length() > 0) {
					int ver = -1;
					try {
						ver = Integer.parseInt(versionCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SkyStartAppInfo app = SkyStartApp.getSkyAppService(context).getAppInfo(mediaParam.getPkgName());
					// A null app info counts as outdated here; an unparsable versionCode leaves
					// ver at -1, so any found app info passes.
					if (app == null || app.versionCode < ver) {
						if (SkyStartApp.getSkyAppService(context).getAppExist(detailPkg)) {
							mediaParam.setStartAppExtra(mediaParam.getDetailExtra(), 0);
							mediaParam.setStartAppPackageName(detailPkg, mediaParam.getDetailTargetcls());
							// An explicit detail class gives an explicit component; without one,
							// the detail package's launcher intent is used, which may be null.
							if (mediaParam.getDetailTargetcls() != null
									&& !mediaParam.getDetailTargetcls().equals("")) {
								mIntent = new Intent(Intent.ACTION_MAIN);
								mIntent.setClassName(detailPkg, mediaParam.getDetailTargetcls());
							} else {
								mIntent = context.getPackageManager().getLaunchIntentForPackage(detailPkg);
							}
						}
					}
				}
			} else {
				Log.i("SkyMediaApi", "read to start app detailPkg :" + detailPkg);
				Log.i("SkyMediaApi", "read to start app detailPkg :" + mediaParam.getDetailTargetcls());
				if (SkyStartApp.getSkyAppService(context).getAppExist(detailPkg)) {
					mediaParam.setStartAppExtra(mediaParam.getDetailExtra(), 0);
					mediaParam.setStartAppPackageName(detailPkg, mediaParam.getDetailTargetcls());
					if (mediaParam.getDetailTargetcls() != null && !mediaParam.getDetailTargetcls().equals("")) {
						mIntent = new Intent(Intent.ACTION_MAIN);
						mIntent.setClassName(detailPkg, mediaParam.getDetailTargetcls());
					} else {
						mIntent = context.getPackageManager().getLaunchIntentForPackage(detailPkg);
					}
				}
			}
		}
		if (mIntent != null) {
			// Shared tail: a non-empty data string becomes the intent's URI, and every intentExtra
			// entry is copied as a string extra. The param's flag is OR-ed with NEW_TASK; for
			// example, a flag of FLAG_ACTIVITY_CLEAR_TOP yields NEW_TASK | CLEAR_TOP.
			if (mediaParam.getData() != null && !mediaParam.getData().equals("")) {
				mIntent.setData(Uri.parse(mediaParam.getData()));
			}
			if (mediaParam.getIntentExtra() != null && mediaParam.getIntentExtra().size() > 0) {
				Bundle bundle = new Bundle();
				Set<Map.Entry<String, String>> set = mediaParam.getIntentExtra().entrySet();
				for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					bundle.putString(entry.getKey(), entry.getValue());
				}
				mIntent.putExtras(bundle);
			}
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | mediaParam.getIntentFlag());
			return mIntent;
		}
		return null;
	}

	/**
	 * Builds extras for the fixed playerActivity target. Of the JSON params only mid is kept,
	 * renamed to id, and fixed company and uiType entries are added. Other keys are only logged,
	 * and entries with a null key or value are skipped.
	 */
	private Bundle getVooleActionBundle(String actionParams) {
		Bundle bundle = new Bundle();
		HashMap paramMap = SkyJSONUtil.getInstance().parseObject(actionParams, HashMap.class);
		Iterator iter = paramMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (key != null && val != null) {
				String keyStr = key.toString();
				String valStr = val.toString();
				Log.i("SkyMediaApi", "key = " + keyStr);
				Log.i("SkyMediaApi", "val = " + valStr);
				if (keyStr.equals("mid")) {
					bundle.putString("id", valStr);
				}
			}
		}
		bundle.putString("company", "voole");
		bundle.putString("uiType", "detail");
		return bundle;
	}

	/**
	 * Turns a JSON object string into a Bundle of strings by calling toString on every non-null
	 * value, so numbers or nested objects arrive as their string forms. When parsing yields null,
	 * an empty Bundle is returned.
	 */
	private Bundle getSkyActionBundle(String actionParams) {
		Bundle bundle = new Bundle();
		HashMap paramMap = SkyJSONUtil.getInstance().parseObject(actionParams, HashMap.class);
		if (paramMap == null) { // no params
			return bundle;
		}
		Iterator iter = paramMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if (key != null && val != null) {
				String keyStr = key.toString();
				String valStr = val.toString();
				Log.i("SkyMediaApi", "key = " + keyStr);
				Log.i("SkyMediaApi", "val = " + valStr);
				bundle.putString(keyStr, valStr);
			}
		}
		return bundle;
	}

	/**
	 * Convenience entry that wraps the items into a param and runs startApp. Nothing happens for a
	 * null or empty array or when the first item's type is NULL; later items' types are not
	 * checked. This check only tests the SoftReference itself; startApp then checks what it refers
	 * to.
	 */
	public void startPlayer(SkyMediaItem[] items, int startAt) {
		if (items != null && items.length > 0
				&& items[0].type != SkyMediaType.NULL) {

			SkyMediaApiParam param = new SkyMediaApiParam();
			param.setPlayList(items, startAt);
			if (listener != null) {
				startApp(param);
			}
		}
	}

	/**
	 * Same as the overload above, but also requires a non-null operatePath, which is stored on the
	 * param before startApp runs.
	 */
	public void startPlayer(SkyMediaItem[] items, int startAt, SkyMediaOperatePathEnum operatePath) {
		if (items != null && items.length > 0
				&& items[0].type != SkyMediaType.NULL && operatePath != null) {

			SkyMediaApiParam param = new SkyMediaApiParam();
			param.setPlayList(items, startAt);
			param.setOperatePath(operatePath);
			if (listener != null) {
				startApp(param);
			}
		}
	}
	
	/**
	 * Launches the 4K picture player through its launcher intent and returns silently when none
	 * exists. It uses the same item0..itemN, size and startindex extras as the other players but
	 * adds no mediaservice extra. It neither stops other players nor resolves conflicts. A null
	 * items array still launches, with size 0.
	 */
	public static void start4KPlayer(Context context, SkyMediaItem[] items,
			int startAt) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				"com.elraro.pictureplayer4K");
		if (intent == null) { // the 4K picture player is not installed
			return;
		}
		if (items != null && items.length > 0) {
			int i = 0;
			for (SkyMediaItem item : items) {
				intent.putExtra("item" + i, item.getBytes());
				i++;
			}
		}
		intent.putExtra("size", items == null ? 0 : items.length);
		intent.putExtra("startindex", startAt);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Asks the local media app over the command channel whether it is running, deserializing the
	 * reply bytes as a Boolean. A null reply, a missing listener, or a URI or path error all count
	 * as not running.
	 */
	public boolean localIsRunning() {
		if (listener == null || listener.get() == null) {
			SkyLogger.e("localIsRunning", "SkyMediaApi listener == null .");
			return false;
		}
		// This local cmdHeader shadows the field and targets the localmedia main activity rather
		// than the media service.
		String cmdHeader = "elraro://com.elraro.localmedia/com.elraro.localmedia.MainActivity?cmd=";
		try {
			SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeader + "isRunning");
			byte[] body = SkyApplication.getApplication().execCommand(listener.get(),
					cmdUrl, null);
			if (body == null) return false;
			return SkyObjectByteSerialzie.toObject(body, Boolean.class).booleanValue();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		} catch (SkyCmdPathErrorException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The stop methods share one pattern: return false without a live listener, send a cmd=stop
	 * URI to one player component, and return true once execCommand returns, whatever its reply;
	 * any exception gives false. The start methods call them but ignore these results.
	 */
	public boolean stopMusicPlayer() {
		if (listener == null || listener.get() == null) {
			SkyLogger.e("stopMusicPlayer", "SkyMediaApi listener == null .");
			return false;
		}
		
		try {
			Log.d("SkyMediaApi", "stopMusicPlayer  start");
			SkyCmdURI cmdUrl = new SkyCmdURI(
					"elraro://com.elraro.localmedia/com.elraro.musicplayer.Player?cmd=stop");
			SkyApplication.getApplication().execCommand(
					listener.get(), cmdUrl, null);
			Log.d("SkyMediaApi", "stopMusicPlayer  end");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean stopPicturePlayer() {
		if (listener == null || listener.get() == null) {
			SkyLogger.e("stopPicturePlayer", "SkyMediaApi listener == null .");
			return false;
		}

		try {
			Log.d("SkyMediaApi", "stopPicturePlayer  start");
			SkyCmdURI cmdUrl = new SkyCmdURI(
					"elraro://com.elraro.localmedia/com.elraro.pictureplayer.PicturePlayerService?cmd=stop");
			SkyApplication.getApplication().execCommand(
					listener.get(), cmdUrl, null);
			Log.d("SkyMediaApi", "stopPicturePlayer  end");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Targets the same localmedia player component that startApp launches for MOVIE.
	 */
	public boolean stopVideoPlayer() {
		if (listener == null || listener.get() == null) {
			SkyLogger.e("stopVideoPlayer", "SkyMediaApi listener == null .");
			return false;
		}
		try {
			Log.d("SkyMediaApi", "stopVideoPlayer  start");
			SkyCmdURI cmdUrl = new SkyCmdURI(
					"elraro://com.elraro.localmedia/com.elraro.player.Player?cmd=stop");
			SkyApplication.getApplication().execCommand(
					listener.get(), cmdUrl, null);
			Log.d("SkyMediaApi", "stopVideoPlayer  end");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The mirror player is stopped before every local and online launch in the start methods.
	 */
	public boolean stopMirrorPlayer() {
		if (listener == null || listener.get() == null) {
			SkyLogger.e("stopMirrorPlayer", "SkyMediaApi listener == null .");
			return false;
		}
		try {
			Log.d("SkyMediaApi", "stopMirrorPlayer  start");
			SkyCmdURI cmdUrl = new SkyCmdURI(
					"elraro://com.elraro.mirror.player/com.elraro.mirror.player.MainActivity?cmd=stop");
			SkyApplication.getApplication().execCommand(
					listener.get(), cmdUrl, null);
			Log.d("SkyMediaApi", "stopMirrorPlayer  end");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Targets the movieplatform movie service; only startApp's MOVIE, MUSIC and IMAGE branches
	 * call it.
	 */
	public boolean stopOnlineVideoPlayer() {
		if (listener == null || listener.get() == null) {
			SkyLogger.e("stopMirrorPlayer", "SkyMediaApi listener == null .");
			return false;
		}
		try {
			Log.d("SkyMediaApi", "stopOnlineVideoPlayer  start Player cmd");
			SkyCmdURI cmdUrl = new SkyCmdURI(
					"elraro://com.elraro.movieplatform/com.elraro.movieplatform.service.MovieService?cmd=stop");
			SkyApplication.getApplication().execCommand(
					listener.get(), cmdUrl, null);
			Log.d("SkyMediaApi", "stopOnlineVideoPlayer  end");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the single home history entry stored under key item0 in the movieplatform app's
	 * home_history preferences, opened through that package's context with MODE_MULTI_PROCESS.
	 * Returns null only when mContext is null. Otherwise the list is empty if the package or key
	 * is missing or the value is empty, and holds one parsed item otherwise.
	 */
	public List<SkyMediaItem> getHomeHistory() {
		if (null == mContext){
			Log.e("SkyMediaApi", "context is null !!!");
			return null;
		}

		List<SkyMediaItem> list = new ArrayList<SkyMediaItem>();
		Context c = null;
		try {
			c = mContext.createPackageContext("com.elraro.movieplatform", Context.CONTEXT_IGNORE_SECURITY);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		if (c != null) {
			SharedPreferences sh = c.getSharedPreferences("home_history",
					Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
			String json = sh.getString("item0", null);
			if (json != null && !"".equals(json))
				list.add((SkyMediaItem) SkyJSONUtil.getInstance().parse(json, SkyMediaItem.class));
		}
		// The first element is checked for null before its name is logged.
		if (list != null && list.size() > 0 && list.get(0) != null)
			Log.e("SkyMediaApi", "home history : " + list.get(0).name);

		Log.e("SkyMediaApi", list == null ? "getHomeHistory list == null" : "getHomeHistory list size == " + list.size());
		return list;
	}

	/**
	 * Asks the movieplatform app, through an explicit-package service intent, to play item, which
	 * is sent as JSON under data. mContext must be non-null here, since unlike clearMovieData this
	 * method does not check it.
	 */
	public void playHomeHistory(SkyMediaItem item) {
		Intent intent = new Intent();
		intent.setAction("selsarix.intent.history.home.play");
		intent.setPackage("com.elraro.movieplatform");
		intent.putExtra("data", SkyJSONUtil.getInstance().compile(item));
		mContext.startService(intent);
	}

	/**
	 * Same request, adding isNext as the string "true" or "false" and child_id exactly as given,
	 * possibly null.
	 */
	public void playHomeHistory(SkyMediaItem item, boolean isNext, String child_id) {
		Log.e("SkyMediaApi", "home history isNext : " + isNext + ",child_id :" + child_id);
		Intent intent = new Intent();
		intent.setAction("selsarix.intent.history.home.play");
		intent.setPackage("com.elraro.movieplatform");
		intent.putExtra("data", SkyJSONUtil.getInstance().compile(item));
		intent.putExtra("isNext", String.valueOf(isNext));
		intent.putExtra("child_id", child_id);
		mContext.startService(intent);
	}

	/**
	 * Sends the clear-data action to the movieplatform service, and does nothing when mContext is
	 * null.
	 */
	public void clearMovieData() {
		if (mContext != null) {
			Intent intent = new Intent();
			intent.setAction("selsarix.intent.movie.data.clear");
			intent.setPackage("com.elraro.movieplatform");
			mContext.startService(intent);
		}
	}
}
