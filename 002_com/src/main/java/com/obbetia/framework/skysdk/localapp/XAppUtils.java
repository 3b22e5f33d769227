/*
 * Looks up the foreground activity with getRunningTasks(1) and reads its process name through
 * PackageManager. Errors are swallowed, so callers get null or an empty string.
 */
package com.obbetia.framework.skysdk.localapp;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class XAppUtils {

	public static ComponentName getRunningTopActivity(Context c) {

		ComponentName cn = null;
		try {

			ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			cn = am.getRunningTasks(1).get(0).topActivity;

		} catch (Exception e) {

		}

		return cn;
	}

	public static String getRunningProcessName(Context c) {

		String processName = "";

		try {

			ComponentName cn = getRunningTopActivity(c);
			PackageManager pm = c.getPackageManager();
			// A null top activity from a failed lookup ends up in the catch block, so "" is
			// returned.
			processName = pm.getActivityInfo(cn, 0).processName;

		} catch (Exception e) {

		}

		return processName;

	}
}
