/*
 * Static helpers used by the crash handler, which stores the last stack trace with
 * setExceptionString. It then either hands off to the platform handler when showExceptionUI is
 * true, or calls goFlashback. goFlashback logs the stored trace with the process name under the
 * AndroidRuntime tag and kills its own process without showing any UI. Whether UI is shown depends
 * on two system properties read through SkySystemProperties.
 */
package com.obbetia.framework.skysdk.crashhandler;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

public class CrashHandlerUtils {
	private static String lastExceptionString;

	public static void goFlashback(Context context) {
		int pid = android.os.Process.myPid();
        Log.e("AndroidRuntime", "--Process: " + getCurProcessName(context, pid) + ", PID: " + pid);
        // The trace logged here is whatever setExceptionString last stored.
        Log.e("AndroidRuntime", lastExceptionString);
        SkyLogger.e("ActivityThread", "uncaughtException(), no ui");
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private static String getCurProcessName(Context context, int pid) {
		if (context == null) {
			return "";
		}
		
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
             if (appProcess.pid == pid) {
                 return appProcess.processName;
             }
         }
        return "";
    }
	
	public static void setExceptionString(String string) {
		lastExceptionString = string;
	}
	
	public static boolean showExceptionUI() {
		long time = System.nanoTime();
		// UI is shown when the single-key property is enabled or the build user is anything other
		// than "www-data"; for example, "1" on a "www-data" build still gives true.
		boolean result = isFacSingleKeyEnable() || !isReleaseVersion();
		SkyLogger.e("ActivityThread", "showExceptionUI(), result = " + result + ", time = " + (System.nanoTime() - time));
		return result;
	}
	
	private static boolean isFacSingleKeyEnable() {
		String prop = "third.get.facSingleKeyEnable";
		String value = SkySystemProperties.getProperty(prop);
		SkyLogger.i("ActivityThread", "get prop, key = " + prop + ", value >" + value + "<");
		// Only the exact strings "true" or "1" count as enabled; any other value, including null,
		// gives false.
		return String.valueOf(true).equals(value) || String.valueOf(1).equals(value);
	}
	
	private static boolean isReleaseVersion() {
		String buildUser = SkySystemProperties.getProperty("ro.build.user");
		SkyLogger.i("ActivityThread", "isReleaseVersion(), buildUser = " + buildUser);
		return "www-data".equals(buildUser);
	}
}
