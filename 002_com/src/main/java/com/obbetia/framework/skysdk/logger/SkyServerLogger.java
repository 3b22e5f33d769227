/*
 * Stores log records as rows through a content provider, so they can be uploaded to a server
 * later. submitAppLog and submitCrashLog both go through submitlog. submitlog adds shared ext_
 * fields and a timestamp, and for crash logs it also computes an MD5. Page-rate events go through
 * submitPageRateLog, which stores the caller's map with fixed type, level and product id.
 * LogDurationCreator tracks an anchor: anchorStart opens or reopens a row keyed by anchor key and
 * package, and anchorEnd closes it. Each of the two anchor calls also starts a service with a
 * matching action.
 */
package com.obbetia.framework.skysdk.logger;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.obbetia.framework.skysdk.util.MD5Util;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传日志到服务器之前，暂时在本地创建数据库管理
 */
public class SkyServerLogger
{

	
	/**
	 * Tag passed to every SkyLogger call in this class.
	 */
	private static String TAG = "SERVERLOG_JGUI";
	
		
	/**
	 * The enum constant's name, via toString, is what gets stored in the logtype column.
	 */
	public enum LOGTYPE{
		AppInfo,
		PageInfo,
		Action,
		Error
	};
	
	public enum LOGTYPENAME
	{
		AppStart,
		AppTimelong,
		PageStart,
		PageTimelong
	}
	
	
	
	/**
	 * 所有应用层的服务器日志提交
	 * @param context
	 * @param productID 产品id，为空时使用默认值
	 * @param logtype 日志所属的类型
	 * @param logtypename 可以自定义的name字段
	 * @param level 日志的级别
	 * @param logmessage 相应的内容
	 * @param submitImmediately 是否立即提交
	 * @return boolean    返回类型 
	 */
	public static boolean submitAppLog(Context context, String productID, LOGTYPE logtype, String logtypename,
    		int level, Map<String, String> logmessage,boolean submitImmediately)
	{
		// Ordinary app logs go to the app-log table with no MD5. The caller's submitImmediately
		// becomes the realtime column (1 or 0).
		return submitlog(context, productID, logtype, logtypename, level, logmessage,false,submitImmediately);
	}
	
	/**
	 * 崩溃日志的收集入口
	 * @param context
	 * @param productID 产品id，为空时使用默认值
	 * @param logtype 日志所属的类型
	 * @param logtypename 可以自定义的name字段
	 * @param level 日志的级别
	 * @param logmessage 相应的内容
	 * @param submitImmediately 未使用，崩溃日志不立即提交
	 * @return boolean    返回类型 
	 */
	public static boolean submitCrashLog(Context context, String productID, LOGTYPE logtype, String logtypename,
    		int level, Map<String, String> logmessage, boolean submitImmediately)
	{
		// Crash logs always go to the crash table with realtime 0, whatever submitImmediately says.
		return submitlog(context, productID, logtype, logtypename, level, logmessage, true, false);
	}
	
	/**
	 * 页面访问速度日志收集入口 PageRate的开始事件 submitPageRateStart
	 * 
	 * @param context
	 * @param className 当前类名
	 * @param parentClassName 父类名
	 * @param rootClassName 根类名
	 * @param currentPageInfo 当前对象
	 * @param parentPageInfo 父对象
	 * @param rootPageInfo 根对象
	 * @param stime 自定义页面开始时间
	 * @return
	 */
	public static boolean submitPageRateStart(Context context, String className, String parentClassName, String rootClassName,
			String currentPageInfo, String parentPageInfo, String rootPageInfo, String stime)
	{
		// Seven keys are always present, even when their values are null, so the empty-map check
		// in submitPageRateLog never rejects this map.
		HashMap<String, String> detailMap = new HashMap<String, String>();
		
		detailMap.put("currentPageInfoKey", currentPageInfo);
		detailMap.put("parentPageInfoKey", parentPageInfo);
		detailMap.put("rootPageInfoKey", rootPageInfo);
		detailMap.put("stime", stime);
		detailMap.put("rootClassName", rootClassName);
		detailMap.put("parentClassName", parentClassName);
		detailMap.put("className", className);
		// The fixed logtypename is what tells a start row apart from an end row; both rows use the
		// PageInfo type.
		return submitPageRateLog(context, "PageRate_PageStart", detailMap);
	}
	
	/**
	 * 页面访问速度日志收集入口 PageRate的结束事件 submitPageRateEnd
	 * 
	 * @param context
	 * @param className 当前类名
	 * @param parentClassName 父类名
	 * @param rootClassName 根类名
	 * @param currentPageInfo 当前对象
	 * @param parentPageInfo 父对象
	 * @param rootPageInfo 根对象
	 * @param stime 自定义页面开始时间
	 * @param duration 停留时长
	 * @param etime 结束时间 
	 * @return
	 */
	public static boolean submitPageRateEnd(Context context, String className, String parentClassName, String rootClassName,
			String currentPageInfo, String parentPageInfo, String rootPageInfo, String stime,String duration,String etime)
	{
		HashMap<String, String> detailMap = new HashMap<String, String>();
		detailMap.put("className", className);
		detailMap.put("parentClassName", parentClassName);
		detailMap.put("rootClassName", rootClassName);
		detailMap.put("rootPageInfoKey", rootPageInfo);
		detailMap.put("stime", stime);
		detailMap.put("currentPageInfoKey", currentPageInfo);
		detailMap.put("parentPageInfoKey", parentPageInfo);
		// duration and etime are stored exactly as the caller formats them. Nothing here derives
		// them from stime.
		detailMap.put("duration", duration);
		detailMap.put("etime", etime);
		return submitPageRateLog(context, "PageRate_PageTimelong", detailMap);
	}

	/**
	 * 页面访问速度日志 submitPageRateLog
	 * 
	 * @param context
	 * @param logtypename 事件类型
	 * @param logmessage 具体内容
	 * @return
	 */
	private static boolean submitPageRateLog(Context context, String logtypename, Map<String, String> logmessage)
	{
		// A null or empty map is rejected with a warning and false before the provider is touched.
		if (logmessage == null)
		{
			SkyLogger.w(TAG, "logmessage == null");
			return false;
		} 
		else if (logmessage.size() == 0)
		{
			SkyLogger.w(TAG, "logmessage.size() == 0");
			return false;
		}

		if (context == null)
		{
			return false;
		}

		// Page-rate rows always use the default product id, the PageInfo type, level 1 and
		// realtime 0. Unlike submitlog, this path adds no ext_ fields and no timestamp.
		String pidstr = "COOCAAOS_TV";

		// The map is compiled into the single string stored in the logmessage column.
		String dataString = SkyJSONUtil.getInstance().compile(logmessage);

		boolean resultsuccess = false;
		LOGTYPE logtype = LOGTYPE.PageInfo;
		ContentValues values = new ContentValues();
		values.put("issubmit", 0);
		values.put("realtime", 0);
		values.put("name", context.getPackageName());
		values.put("productid", pidstr);
		values.put("logtype", logtype.toString());
		values.put("logtypename", logtypename);
		values.put("loglevel", String.valueOf(1));
		values.put("logmessage", dataString);
		// The row is inserted only when the resolver reports a type for the URI, meaning a
		// provider answers for it. Otherwise nothing is written and false is returned.
		if (context.getContentResolver().getType(ServerLogInfo.APPLOGINSERTURI) != null)
		{
			Uri uri = context.getContentResolver().insert(ServerLogInfo.APPLOGINSERTURI, values);
			SkyLogger.v(TAG, String.valueOf(uri));
			// Success means the provider returned a row URI; a null URI counts as failure.
			resultsuccess = uri != null;
		}
		return resultsuccess;
	}
	
	/**
	 * submitlog  
	 * @Description: 提交对应的日志到数据库
	 * @param context
	 * @param productID
	 * @param logtype
	 * @param logtypename
	 * @param level
	 * @param logmessage
	 * @param isCrash
	 * @param immediately
	 * @return boolean    返回类型 
	 */
	@SuppressWarnings("deprecation")
	private static boolean submitlog(Context context, String productID, LOGTYPE logtype, String logtypename,
			int level, Map<String, String> logmessage, boolean isCrash, boolean immediately)
	{
		// The same null, empty and context guards as in submitPageRateLog, applied before any
		// field is added.
		if (logmessage == null)
		{
			SkyLogger.w(TAG, "logmessage == null");
			return false;
		} 
		else if (logmessage.size() == 0)
		{
			SkyLogger.w(TAG, "logmessage.size() == 0");
			return false;
		}

		if (context == null)
		{
			return false;
		}
		
		////////////////////// 添加公用字段 ////////////////////////////
		String pkgname = context.getPackageName();
		// 24-hour pattern; it formats in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String SCENE_PROP_KEY = "third.get.system.scene"; 
		String HOME_PAGE_KEY = "ext_homepagemode";
		String PKG_VERSION_NAME_KEY = "ext_pkgversionname";
		String PKG_VERSION_CODE_KEY = "ext_pkgversioncode";
		// Puts go straight into the caller's map. The caller therefore sees the ext_ keys
		// afterwards, and an unmodifiable map would throw here.
		logmessage.put("ext_pkgname", pkgname);
		
		String homePageMode = "normal";
		// If the property is missing or empty, the value "normal" is kept. Otherwise the scene
		// value is stored under ext_homepagemode.
		String sceneMode = SystemProperties.get(SCENE_PROP_KEY);
		if(sceneMode == null || sceneMode.equals("")){
			SkyLogger.i(TAG, "get property "+SCENE_PROP_KEY+" failed.");
		}else{
			homePageMode = sceneMode;
		}
		logmessage.put(HOME_PAGE_KEY, homePageMode);
		
		try {
			// If the version lookup fails, the error is logged and the two version keys are left
			// out, but the record is still submitted.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName() , 0);
			logmessage.put(PKG_VERSION_NAME_KEY, packageInfo.versionName);
			logmessage.put(PKG_VERSION_CODE_KEY, String.valueOf(packageInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			SkyLogger.e(TAG, "get package version  "+"failed:"+e.toString());
		}
		
		// md5 不包含 logtime
		String formd5DataString = SkyJSONUtil.getInstance().compile(logmessage);

		
		//////////////////////////添加logtime数据 //////////////////////////////////////////
		
		if(formatter != null){
	        // ext_logtime is added only after the MD5 source string was compiled. Two crash logs
	        // with the same content at different times therefore get the same logmsgmd5 but
	        // different logmessage values.
	        Date curDate =new Date(System.currentTimeMillis());//获取当前时间       
	        String dateStr = formatter.format(curDate);  
			
	        logmessage.put("ext_logtime", dateStr);
		}

		// This second compile includes ext_logtime and becomes the stored logmessage.
		String dataString = SkyJSONUtil.getInstance().compile(logmessage);

		SkyLogger.i(TAG, "data string:" + dataString);

		String pidstr = "COOCAAOS_TV";
		// A null or empty productID falls back to the fixed default id.
		if (productID != null && !productID.equals(""))
		{
			pidstr = productID;
		}

		boolean resultsuccess = false;

		if (isCrash)
		{
			// The hash is taken over the time-free string built before ext_logtime was added.
			String msgMd5 = MD5Util.getMD5String(formd5DataString);

			ContentValues values = new ContentValues();
			values.put("issubmit", 0);
			// Through submitCrashLog, immediately is always false, so crash rows get realtime 0.
			values.put("realtime", immediately ? 1 : 0);
			values.put("name", context.getPackageName());
			values.put("productid", pidstr);
			values.put("logtype", logtype.toString());
			values.put("logtypename", logtypename);
			values.put("loglevel", String.valueOf(level));
			values.put("logmessage", dataString);
			values.put("logmsgmd5", msgMd5);

			// Crash rows go to the crash-log URI, guarded by the same type check as app rows.
			if (context.getContentResolver().getType(ServerLogInfo.CRASHLOGINSERTURI) != null)
			{
				Uri uri = context.getContentResolver().insert(ServerLogInfo.CRASHLOGINSERTURI, values);
				SkyLogger.v(TAG, String.valueOf(uri));
				resultsuccess = uri != null;
			}
		} else
		{
			// App-log rows carry the same columns as crash rows except logmsgmd5.
			ContentValues values = new ContentValues();
			values.put("issubmit", 0);
			
			values.put("realtime", immediately ? 1 : 0);
			values.put("name", context.getPackageName());
			values.put("productid", pidstr);
			values.put("logtype", logtype.toString());
			values.put("logtypename", logtypename);
			values.put("loglevel", String.valueOf(level));
			values.put("logmessage", dataString);

			if (context.getContentResolver().getType(ServerLogInfo.APPLOGINSERTURI) != null)
			{
				Uri uri = context.getContentResolver().insert(ServerLogInfo.APPLOGINSERTURI, values);
				SkyLogger.v(TAG, String.valueOf(uri));
				resultsuccess = uri != null;
			}
		}

		// Returns false when the provider reports no type or the insert returned null.
		return resultsuccess;

	}
	
	
	/**
	 * All times are milliseconds from System.currentTimeMillis. An endTime of 0 means the interval
	 * has no end yet.
	 */
	public static class LogDurationData
	{
		public String anchorKey;
		public String packageName;
		public boolean isNeedSubmit;
		public long startTime;
		public long endTime;
		public long currentTime;
		public String extraString;
	}

	/**
	 * 锚点时长日志的记录
	 * @Description: LogDurationCreator
	 */
	public static class LogDurationCreator
	{
		/**
		 * Looks up this package's row for anchorKey and returns one of three results. If the row
		 * is still open, it returns the old interval. If the row was closed earlier, it returns a
		 * fresh interval. If there is no row, it inserts one. Every branch leaves the row open
		 * (needsubmit 1) with starttime set to now, and only the exception path returns null.
		 */
		public static LogDurationData anchorStart(Context context, String anchorKey, String extraString)
		{
			HashMap<String, String> pathmap = new HashMap<String, String>();
			pathmap.put("anchorkey", anchorKey);
			pathmap.put("pkgkey", context.getPackageName());
			
			String pathSeg = SkyJSONUtil.getInstance().compile(pathmap);

			// The path segment is the compiled anchorkey/pkgkey map, so the provider can match the
			// row by both key and package. The same segment is reused for the update below.
			Uri anchoruri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI, pathSeg);

			String[] PROJECTION = new String[]
			{ "_id", "anchorkey", "name", "needsubmit", "starttime", "endtime", "extrastring" };

			Cursor anchorcursor = context.getContentResolver().query(anchoruri, PROJECTION, null, null, null);
			
			try
			{
				// A null cursor or an empty result falls through to the insert branch.
				if (anchorcursor != null && anchorcursor.moveToFirst())
				{
					int count = anchorcursor.getCount();
					if (count > 0)
					{
						int id = anchorcursor.getInt(0);
						String mAnchorKey = anchorcursor.getString(1);
						String mPkgName = anchorcursor.getString(2);
						
						int needsubmit = anchorcursor.getInt(3);
						long starttime = anchorcursor.getLong(4);
						long endtime = anchorcursor.getLong(5);
						String mExtraStr = anchorcursor.getString(6);
						
						// needsubmit 1 means the row was started and never ended, since anchorEnd
						// writes 0. The returned data carries that old row's start and end times
						// so the caller can deal with the unfinished interval.
						if (needsubmit == 1)
						{
							LogDurationData durationdata = new LogDurationData();
							durationdata.anchorKey = mAnchorKey;
							durationdata.packageName = mPkgName;
							durationdata.isNeedSubmit = true;
							durationdata.startTime = starttime;
							durationdata.endTime = endtime;
							durationdata.currentTime = System.currentTimeMillis();
							durationdata.extraString = mExtraStr;

							ContentValues values = new ContentValues();
							values.put("anchorkey", anchorKey);
							values.put("name", context.getPackageName());
							values.put("extrastring", extraString == null ? "" : extraString);
							values.put("needsubmit", 1);
							// The stored start time is reset to now, so the next anchorEnd
							// measures from this call.
							long newstarttime = System.currentTimeMillis();
							values.put("starttime", newstarttime);
							
							Uri anchorupdateuri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI,
									pathSeg);
							int updatecount = context.getContentResolver().update(anchorupdateuri, values, null,
									null);
							SkyLogger.v(TAG, anchorupdateuri.toString() + " result = " + updatecount);
							
							//通知日志服务锚点开始
							Intent intent = new Intent().setAction("com.obbetia.log.anchorstart");
							// An explicit intent to one package carries the package name and
							// anchor key.
							intent.setPackage("com.elraro.logcatcher");
							intent.putExtra("pkgname", context.getPackageName());
							intent.putExtra("anchorkey", anchorKey);
							
							context.startService(intent);
							
							return durationdata;
						}
						else
						{
							// The row exists but was already closed. The returned data starts now
							// with endTime 0, and the row is updated in place rather than inserted
							// again.
							LogDurationData durationdata = new LogDurationData();
							durationdata.anchorKey = anchorKey;
							durationdata.packageName = context.getPackageName();
							durationdata.isNeedSubmit = false;
							durationdata.currentTime = System.currentTimeMillis();
							durationdata.startTime = durationdata.currentTime;
							durationdata.endTime = 0;

							ContentValues values = new ContentValues();
							values.put("anchorkey", anchorKey);
							values.put("name", context.getPackageName());
							values.put("extrastring", extraString == null ? "" : extraString);
							values.put("needsubmit", 1);
							long newstarttime = System.currentTimeMillis();
							values.put("starttime", newstarttime);
							
							Uri anchorupdateuri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI,
									pathSeg);
							int updatecount = context.getContentResolver().update(anchorupdateuri, values, null,
									null);
							SkyLogger.v(TAG, anchorupdateuri.toString() + " result = " + updatecount);
							
							//通知日志服务锚点开始
							Intent intent = new Intent().setAction("com.obbetia.log.anchorstart");
							intent.setPackage("com.elraro.logcatcher");
							intent.putExtra("pkgname", context.getPackageName());
							intent.putExtra("anchorkey", anchorKey);
							
							context.startService(intent);
							
							return durationdata;
						}			
					}
					else
					{
						return null;
					}
				}
				else
				{
					// No row exists yet. If the provider reports no type, nothing is stored and no
					// service is started, but the fresh data is still returned.
					LogDurationData durationdata = new LogDurationData();
					durationdata.anchorKey = anchorKey;
					durationdata.packageName = context.getPackageName();
					durationdata.isNeedSubmit = false;
					durationdata.currentTime = System.currentTimeMillis();
					durationdata.startTime = durationdata.currentTime;
					durationdata.endTime = 0;

					ContentValues values = new ContentValues();
					values.put("anchorkey", anchorKey);
					values.put("name", context.getPackageName());
					values.put("extrastring", extraString == null ? "" : extraString);
					values.put("needsubmit", 1);
					long newstarttime = System.currentTimeMillis();
					values.put("starttime", newstarttime);
					
					if (context.getContentResolver().getType(ServerLogInfo.ANCHORLOGINSERTURI) != null)
					{
						Uri uri = context.getContentResolver().insert(ServerLogInfo.ANCHORLOGINSERTURI, values);
						SkyLogger.v(TAG, String.valueOf(uri));
						
						//通知日志服务锚点开始
						Intent intent = new Intent().setAction("com.obbetia.log.anchorstart");
						intent.setPackage("com.elraro.logcatcher");
						intent.putExtra("pkgname", context.getPackageName());
						intent.putExtra("anchorkey", anchorKey);
						
						context.startService(intent);
					}
				
					return durationdata;
				}
			}
			catch (Exception e)
			{
				// Any exception in the block returns null; the cursor is still closed in finally.
				SkyLogger.v(TAG, "--anchorStart--,catch error:" + e.toString());
				
				return null;
			}
			finally
			{
				if (anchorcursor != null)
				{
					anchorcursor.close();
				}
			}
		}
		
		/**
		 * Closes the anchor row opened by anchorStart. It returns null when the cursor is null,
		 * when no row is found, or when an exception occurs. On those paths no update is made and
		 * no service intent is sent.
		 */
		public static LogDurationData anchorEnd(Context context, String anchorKey)
		{
			HashMap<String, String> pathmap = new HashMap<String, String>();
			pathmap.put("anchorkey", anchorKey);
			pathmap.put("pkgkey", context.getPackageName());
			
			String pathSeg = SkyJSONUtil.getInstance().compile(pathmap);

			Uri anchoruri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI, pathSeg);

			String[] PROJECTION = new String[]
			{ "_id", "anchorkey", "name", "needsubmit", "starttime", "endtime", "extrastring" };

			Cursor anchorcursor = null;
			
			try
			{
				anchorcursor = context.getContentResolver().query(anchoruri, PROJECTION, null, null, null);
				if (anchorcursor == null)
				{
					return null;
				}
				
				if (anchorcursor.moveToFirst())
				{
					int count = anchorcursor.getCount();
					if (count > 0)
					{
						int id = anchorcursor.getInt(0);
						String mAnchorKey = anchorcursor.getString(1);
						String mPkgName = anchorcursor.getString(2);
						
						int needsubmit = anchorcursor.getInt(3);
						long starttime = anchorcursor.getLong(4);
						long endtime = anchorcursor.getLong(5);
						String extrastring = anchorcursor.getString(6);

						LogDurationData durationdata = new LogDurationData();
						durationdata.anchorKey = anchorKey;
						durationdata.packageName = context.getPackageName();
						durationdata.isNeedSubmit = false;
						// startTime comes from the row written by anchorStart and endTime is now.
						// For example, a start of 1000 and an end of 4000 lie 3000 ms apart.
						durationdata.startTime = starttime;
						durationdata.currentTime = System.currentTimeMillis();
						durationdata.endTime = durationdata.currentTime;

						ContentValues values = new ContentValues();
						values.put("anchorkey", anchorKey);
						values.put("name", context.getPackageName());
						// The row's existing extrastring is written back unchanged.
						values.put("extrastring", extrastring);
						// Writing needsubmit 0 closes the interval, so the next anchorStart for
						// this key takes its closed-row branch and returns a fresh interval.
						values.put("needsubmit", 0);
						values.put("starttime", starttime);
						values.put("endtime", durationdata.endTime);
						
						Uri anchorupdateuri = Uri.withAppendedPath(ServerLogInfo.ANCHORLOGCHECKNOSUBMITURI,
								pathSeg);
						int updatecount = context.getContentResolver().update(anchorupdateuri, values, null,
								null);
						SkyLogger.v(TAG, anchorupdateuri.toString() + " result = " + updatecount);
						
						//通知日志服务锚点结束
						Intent intent = new Intent().setAction("com.obbetia.log.anchorend");
						intent.setPackage("com.elraro.logcatcher");
						intent.putExtra("pkgname", context.getPackageName());
						intent.putExtra("anchorkey", anchorKey);

						context.startService(intent);
						
						return durationdata;
					}
					else
					{
						return null;
					}
				}
				else
				{
					return null;
				}
			}
			catch (Exception e)
			{
				SkyLogger.e(TAG, "--anchorEnd--" + e.toString());
				
				return null;
			}
			finally
			{
				if (anchorcursor != null)
				{
					anchorcursor.close();
				}
			}
		}
	}
}
