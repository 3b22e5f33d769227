/*
 * Holds the label, icon and version of one installed package; equals casts its argument and
 * compares only pname.
 */
package com.elraro.media.app;

import android.graphics.drawable.Drawable;

public class SkyStartAppInfo {
	public String appName = "";// 应用名称
	public String pname = "";// 包名
	public String mainActivity = "";// 入口activity
	public String versionName = "";// 版本名称
	public int versionCode = 0;// 版本号
	public String apkPath = "";// 应用apk路径
	public Drawable icon;// 应用图标
	public int minSdkVersion = 0;// 支持的最小sdk版本
	public int usedTimes = 0;// 使用次数

	public String toString() {
		return "SkyAppInfo: " + appName;
	}

	public boolean equals(Object b) {
		if (this.pname.equals(((SkyStartAppInfo) b).pname)) {
			return true;
		}
		return false;
	}
}
