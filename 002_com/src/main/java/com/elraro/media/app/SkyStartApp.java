/*
 * Launches another app on behalf of a caller, using a SkyMediaApiParam. startApp takes the first
 * source present, in this order: an intent action, a JSON ClientAction, an explicit package and
 * class, or the package's launch intent. Some ClientAction types start or broadcast directly and
 * return. All other paths reach a shared tail that adds the data URI, string extras and flags,
 * then checks that the target activity is reachable before starting it. Package lookups go through
 * the instance's attachedContext, while starts go through the static _context.
 */
package com.elraro.media.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.media.api.ClientAction;
import com.elraro.media.api.SkyMediaApiParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @ClassName: SkyStartApp
 * @Description:
 * 为其他应用启动第三方其他应用提供服务接口
 * 
 */
public class SkyStartApp {
	/**
	 * Used for PackageManager queries; _context is static and is overwritten by every constructor
	 * call.
	 */
	private Context attachedContext = null;
	static Context _context = null;
	static SkyStartApp _appService = null;

	public SkyStartApp(Context context) {
		this.attachedContext = context;
		_context = context;
	}

	/**
	 * The first context passed in wins; later arguments are ignored once the instance exists.
	 */
	public static SkyStartApp getSkyAppService(Context context) {
		if (_appService == null) {
			_appService = new SkyStartApp(context);
		}
		return _appService;
	}

	/**
	 * 启动第三方应用
	 * 
	 * @param mediaParam
	 *            第三方提供的参数
	 * @return true 已启动，false 没有可启动的目标
	 */
	public boolean startApp(SkyMediaApiParam mediaParam) {
		Intent mIntent = null;
		if (mediaParam.getIntentAction() != null) {
			// setAction replaces ACTION_MAIN, so only the caller's action remains.
			mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.setAction(mediaParam.getIntentAction());
		}else if( mediaParam.getSkyAction() != null){

			ClientAction action = SkyJSONUtil.getInstance().parseObject(mediaParam.getSkyAction(), ClientAction.class);
			if(action!=null){
				ClientAction.actType type = null;
				try {
					// A null or unknown actionType throws here and is swallowed. type stays null,
					// mIntent stays null, and startApp returns false.
					type = ClientAction.actType.valueOf(action.actionType);
				} catch (Exception e) {
				}
				if (type != null) {
				switch (type) {
				case apk:
					// Returns before the shared tail, so the caller's data, extras and flags are
					// not applied on this path.
					if(action.actionTarget!=null && !action.actionTarget.equals("")) {
						mIntent = _context.getPackageManager().getLaunchIntentForPackage(action.actionTarget);
					}
					if (mIntent == null) {
						return false;
					}
					_context.startActivity(mIntent);
					return true;
				case playerActivity:
					// voole content is opened through the movie platform's jump activity
					if(action.actionTarget!=null && action.actionTarget.equals("com.voole.webepg")){
						if(action.actionParams!=null && !action.actionParams.equals("")){
							Bundle bundle = getVooleActionBundle(action.actionParams);
							mIntent = new Intent(Intent.ACTION_MAIN);
							mIntent.setClassName("com.elraro.movieplatform", "com.elraro.movieplatform.JumpActivity");
							mIntent.putExtras(bundle);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							_context.startActivity(mIntent);
						}
						return true;
					}else if (action.actionTargetParams!=null && !action.actionTargetParams.equals("") && action.actionTarget!=null && !action.actionTarget.equals("")) {
						mIntent = new Intent(Intent.ACTION_MAIN);
						mIntent.setClassName(action.actionTarget, action.actionTargetParams);
					}else if(action.actionTarget!=null && !action.actionTarget.equals("")) {
						mIntent = _context.getPackageManager().getLaunchIntentForPackage(action.actionTarget);
					}else{
						break;
					}

					// Without actionParams this break falls through to the shared tail with
					// mIntent still set, so the caller's data and extras apply there instead.
					if(mIntent!=null && action.actionParams!=null && !action.actionParams.equals("")){
						Bundle bundle = getSkyActionBundle(action.actionParams);
						// Added after the params, so it overrides any "pkgName" key the JSON
						// carried.
						bundle.putString("pkgName", mediaParam.getCallerPkgName());
						mIntent.putExtras(bundle);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						if (!isStartableActivity(mIntent)) {
							return false;
						}
						_context.startActivity(mIntent);
						return true;
					}
					break;
				case playerBroadcast:
					// actionTarget is used as the broadcast action; the result is true without
					// checking any receiver.
					Intent intentBroadcast = new Intent(action.actionTarget);
					intentBroadcast.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBroadcast.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					Bundle bundle = getSkyActionBundle(action.actionParams);
					bundle.putString("pkgName", mediaParam.getCallerPkgName());
					intentBroadcast.putExtras(bundle);
					_context.sendBroadcast(intentBroadcast);
					return true;
				default:
					break;
				}
				}
			}

		}else if(mediaParam.getPkgName()!= null && mediaParam.getClsName()!=null && !mediaParam.getClsName().equals("")){
			mIntent = new Intent(Intent.ACTION_MAIN);
			mIntent.setClassName(mediaParam.getPkgName(), mediaParam.getClsName());
		}else if(mediaParam.getPkgName()!= null ){
			mIntent = attachedContext.getPackageManager()
					.getLaunchIntentForPackage(mediaParam.getPkgName());
		}
		if (mIntent != null) {
			if (mediaParam.getData() != null && !mediaParam.getData().equals("")) {
				mIntent.setData(Uri.parse(mediaParam.getData()));
			}

			if (mediaParam.getIntentExtra() != null
					&& mediaParam.getIntentExtra().size() > 0) {
				Bundle bundle = new Bundle();
				Set<Map.Entry<String, String>> set = mediaParam.getIntentExtra()
						.entrySet();
				Iterator<Map.Entry<String, String>> it = set.iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> e = it.next();
					bundle.putString(e.getKey(), e.getValue());
				}
				mIntent.putExtras(bundle);
			}
			// Adds NEW_TASK to the caller's flags and then clears both URI-grant bits. For
			// example, a caller flag of 0x3 (read and write grant) becomes just 0x10000000.
			// addFlags ORs, so flags already on a launch intent remain.
			mIntent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | mediaParam.getIntentFlag())
					& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			if (!isStartableActivity(mIntent)) {
				return false;
			}
			_context.startActivity(mIntent);
			return true;
		}
		return false;
	}

	/**
	 * Returns true when nothing resolves, and otherwise only when the activity is exported or
	 * belongs to this app's own package.
	 */
	private boolean isStartableActivity(Intent intent) {
		ResolveInfo info = attachedContext.getPackageManager().resolveActivity(intent, 0);
		if (info == null || info.activityInfo == null) {
			return true;
		}
		return info.activityInfo.exported
				|| attachedContext.getPackageName().equals(info.activityInfo.packageName);
	}

	private Bundle getSkyActionBundle(String params){
		Bundle bundle = new Bundle();
		// Each JSON value is stored through toString, so nested objects arrive as text; null keys
		// and values are skipped.
		HashMap<String , Object> hashMap = SkyJSONUtil.getInstance().parseObject(params, HashMap.class);
		if (hashMap == null) {	// no params
			return bundle;
		}
		Iterator iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if(key==null || val==null){
				continue;
			}
			String str_key = key.toString();
			String str_val = val.toString();
			Log.i("CRuby", "key = "+str_key);
			Log.i("CRuby", "val = "+str_val);
			bundle.putString(str_key, str_val);
		}

		return bundle;
	}

	private Bundle getVooleActionBundle(String params){
		Bundle bundle = new Bundle();
		HashMap<String , Object> hashMap = SkyJSONUtil.getInstance().parseObject(params, HashMap.class);
		Iterator iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			if(key==null || val==null){
				continue;
			}
			String str_key = key.toString();
			String str_val = val.toString();
			Log.i("CRuby", "key = "+str_key);
			Log.i("CRuby", "val = "+str_val);
			// Only "mid" is kept, renamed to "id"; the two fixed entries below are always added.
			if(str_key.equals("mid"))
			{
				bundle.putString("id", str_val);
			}
		}
		bundle.putString("company", "voole");
		bundle.putString("uiType", "detail");

		return bundle;
	}

	/**
	 * 检查该第三方应用是否有启动入口
	 * 
	 * @param packageName
	 *            第三方应用包名
	 * @return true,存在；false 不存在
	 */
	public boolean getAppExistByMain(String packageName) {
		PackageManager mPackageManager = this.attachedContext
				.getPackageManager();
		Intent mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
		if (mIntent == null) {
			return false;
		}
		return true;
	}

	/**
	 * True for any installed package, launchable or not; a missing package prints the exception
	 * and gives false.
	 */
	public boolean getAppExist(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = this.attachedContext.getPackageManager()
					.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (null == packageInfo) {
			return false;
		}
		return true;
	}

	/**
	 * 获取包的应用信息
	 * 
	 * @param pname
	 *            包名
	 * @return SkyStartAppInfo类对象，找不到包时返回null
	 */
	public SkyStartAppInfo getAppInfo(String pname) {
		SkyStartAppInfo appInfo = new SkyStartAppInfo();
		PackageInfo pinfo = null;
		try {
			pinfo = this.attachedContext.getPackageManager().getPackageInfo(
					pname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("No package found:" + pname);
			return null;
		}

		if (pinfo == null) {
			return null;
		}

		appInfo.appName = pinfo.applicationInfo.loadLabel(
				this.attachedContext.getPackageManager()).toString();
		appInfo.pname = pname;
		appInfo.icon = pinfo.applicationInfo.loadIcon(this.attachedContext
				.getPackageManager());
		appInfo.versionCode = pinfo.versionCode;
		appInfo.versionName = pinfo.versionName;
		return appInfo;
	}
}
