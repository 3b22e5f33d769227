/*
 * Runs an action described by string fields that are filled from JSON: dowhat chooses between
 * starting an activity, starting a service or sending a broadcast. bywhat chooses how byvalue goes
 * into the intent, as an action, a class component or a uri, and every params entry becomes a
 * string extra. When the first attempt fails, the exception field is parsed as a second SkyAction
 * and run once with isException set, so a fallback can never start a further fallback. Every path
 * reports its outcome as an ExecResult.
 */
package com.elraro.media.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.app.SkyAppInfo;
import com.obbetia.framework.skysdk.app.SkyAppService;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.media.api.Log;

import java.util.List;
import java.util.Map;

/**
 * 
* @ClassName: SkyAction 
* @Description: an action parsed from json: start an activity, start a service or send a broadcast.
* "exception" holds the json of a fallback action that is executed when the first one fails.
 */
public class SkyAction {
	/**
	 * START_EXCEPTION means the fallback ran and did not return START_FAILED, even if the fallback
	 * itself succeeded; the plain START_SUCCESS value is used only for activities.
	 */
	public static enum ExecResult {
		START_SUCCESS,
		START_EXCEPTION,
		START_FAILED,
		START_SUCCESS_BC,
		START_SUCCESS_SERVICE,
	}
	
	public String packagename;
	/**
	 * Parsed as an int minimum version in checkPkgAndVer.
	 */
	public String versioncode;
	public String dowhat;
	public String bywhat;
	public String byvalue;
	public Map<String, String> params;
	/**
	 * JSON text of the fallback SkyAction, read only by execExceptionAction.
	 */
	public String exception;
	
	public static class EptAction {
		public String name;
		public String value;
	}
	
	/**
	 * Always starts with isException false, so exactly one fallback level is allowed.
	 */
	public static ExecResult execAction(Context context, SkyAction action) {
		return execAction(context, action, false);
	}
	
	private static ExecResult execAction(Context context, SkyAction action, boolean isException) {
		Log.i("SkyAction", "action = " + SkyJSONUtil.getInstance().compile(action));
		if ("startActivity".equals(action.dowhat)) {
			if(TextUtils.isEmpty(action.packagename)) {
				// With no package, an activity can only be found by intent action, so any other
				// bywhat goes straight to the fallback.
				if(!TextUtils.isEmpty(action.byvalue)  && "action".equals(action.bywhat)){
					return startActivity(context, action, isException);
				} else {
					return execExceptionAction(context, action, isException);
				}
			}
			if (checkPkgAndVer(context, action.packagename, action.versioncode)){ // package installed with the required version
				return startActivity(context, action, isException);
			} else {
				return execExceptionAction(context, action, isException);
			}
		} else if ("startService".equals(action.dowhat)) {
			Intent intent = new Intent();
			intent.setPackage(action.packagename);
			// An unknown bywhat returns START_FAILED at once, without trying the fallback.
			if ("action".equals(action.bywhat)) {
				intent.setAction(action.byvalue);
			} else if ("class".equals(action.bywhat)){
				intent.setComponent((new ComponentName(action.packagename, action.byvalue)));
			} else if ("uri".equals(action.bywhat)){
				intent.setData(Uri.parse(action.byvalue));
			} else {
				return ExecResult.START_FAILED;
			}
			if (action.params != null && action.params.size() > 0) {
				for (String key : action.params.keySet()) {
					intent.putExtra(key, action.params.get(key));
				}
			}
			
			// Only a thrown exception triggers the fallback; any return from startService counts
			// as START_SUCCESS_SERVICE.
			try {
				context.startService(intent);
			} catch (Exception e) {
				Log.e("SkyAction", "startService exception = " + e.getMessage());
				return execExceptionAction(context, action, isException);
			}
			return ExecResult.START_SUCCESS_SERVICE;
		} else if ("sendBroadcast".equals(action.dowhat)) {
			Intent intent = new Intent();
			intent.setPackage(action.packagename);
			// Only "action" is applied for broadcasts; any other bywhat sends an intent limited to
			// the package. There is no try here, so exceptions reach the caller.
			if ("action".equals(action.bywhat)) {
				intent.setAction(action.byvalue);
			}
			
			if (action.params != null && action.params.size() > 0) {
				for (String key : action.params.keySet()) {
					intent.putExtra(key, action.params.get(key));
				}
			}
			
			context.sendBroadcast(intent);
			return ExecResult.START_SUCCESS_BC;
		}
		// An unknown dowhat also fails without trying the fallback.
		return ExecResult.START_FAILED;
	}
	
	private static ExecResult startActivity(Context context, SkyAction action, boolean isException) {
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(action.packagename)) {
			intent.setPackage(action.packagename);
			// With a package but no byvalue, the package's launch intent replaces the package-only
			// intent built above.
			if (TextUtils.isEmpty(action.byvalue)) {
				intent = context.getPackageManager().getLaunchIntentForPackage(action.packagename);
				if (intent == null) {	// no launcher activity
					return execExceptionAction(context, action, isException);
				}
			}
		}

        if ("action".equals(action.bywhat)) {
            intent.setAction(action.byvalue);
        } else if ("class".equals(action.bywhat)){
            intent.setComponent((new ComponentName(action.packagename, action.byvalue)));
        } else if ("uri".equals(action.bywhat)){
            intent.setData(Uri.parse(action.byvalue));
        }
		if (action.params != null && action.params.size() > 0) {
			for (String key : action.params.keySet()) {
				intent.putExtra(key, action.params.get(key));
			}
		}
		// Needed because the context may not be an Activity, and the platform requires a new task
		// in that case.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e("SkyAction", "startActivity exception = " + e.getMessage());
			return execExceptionAction(context, action, isException);
		}
		return ExecResult.START_SUCCESS;
	}
	
	private static ExecResult execExceptionAction(Context context, SkyAction action, boolean isException) {
		Log.e("SkyAction", "hasException = " + isException);
		
		// Being already inside a fallback ends the chain here.
		if (isException) {
			return ExecResult.START_FAILED;
		} else {	// 第一次碰到该异常
			// A missing or unparsable exception JSON gives null, which ends in START_FAILED.
			SkyAction exptAction = SkyJSONUtil.getInstance().parseObject(action.exception, SkyAction.class);
			
			if(exptAction!=null){
				ExecResult result = execAction(context, exptAction, true);
				Log.e("SkyAction", "execExceptionAction, result = " + result);

				// START_EXCEPTION tells the caller that the fallback action was executed.
				return result == ExecResult.START_FAILED ? ExecResult.START_FAILED : ExecResult.START_EXCEPTION;
			} else {
				return ExecResult.START_FAILED;
			}
		}
	}
	
	/**
	 * An unparsable or null verCode leaves the minimum at 0, so only installation counts. For
	 * example, installed 12 with "15" gives false, while installed 12 with "abc" gives true.
	 */
	private static boolean checkPkgAndVer(Context context, String pkgName, String verCode) {
		SkyAppInfo appInfo = SkyAppService.getSkyAppService(context).getAppInfo(pkgName);
		int versionCode = 0;
		try {
			versionCode = Integer.parseInt(verCode);
		} catch (Exception e) {
			Log.e("SkyAction", "checkPkgAndVer exception = " + e.getMessage());
		}
		if(appInfo == null || appInfo.versionCode<versionCode){  
			return false;
		}
		
		return true;
	}

	/**
	 * True when at least one activity resolves for the intent with MATCH_DEFAULT_ONLY.
	 */
	private static boolean isIntentExisting(Context context, Intent intent){
		 PackageManager packageManager = context.getPackageManager();
		 List<ResolveInfo> resolveInfo =  packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		 if(resolveInfo == null || resolveInfo.size() <= 0){
			 return false;
		 } else {
			 return true;
		 }
	 }
}
