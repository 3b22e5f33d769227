/*
 * Turns a timestamp into a yyyy-MM-dd date and a relative day label measured from the local start
 * of today. Labels are only produced once hasSync finds the system clock past the build time read
 * at class load; before that, the clock is treated as not yet synced.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryTimeUtil {
	
	private final static String DAYS_AGO = "天前";
	private final static String EARLIER = "更早";
	public final static String SAME_DAY = "当天";
	private static long CUR_TIMESTAMP = 1434567890 * 1000l;
	private static long CUR_DAY_START = 0;
	private final static long MILLIS_OF_DAY = (24 * 60 * 60 * 1000);
	
	
	static {
		String time = SkySystemProperties.getProperty("ro.build.date.utc");
		SkyLogger.i("TCUser-api", "get build utc = " + time);
		long buildTime = ByteUtil.parseLong(time);
		// The property value is multiplied by 1000 to match currentTimeMillis. If it is missing or
		// not positive, the built-in default is kept.
		if (buildTime > 0) CUR_TIMESTAMP = buildTime * 1000;
	}
	
	/**
	 * 是否已同步服务器时间
	 * @return
	 */
	public static boolean hasSync() {
		long current = System.currentTimeMillis();
		
		if (current > CUR_TIMESTAMP) return true;
		return false;
	}
	
	/**
	 * [0] - date
	 * [1] - tap
	 * [2] - week
	 * @param time
	 * @return
	 */
	public static String[] getDates(long time) {
		String tap = getDateTap(time);
		String dd = getDate(time);
		SkyLogger.i("TCUser-api", "constuctDay, " + dd + ", " + tap);
		// The week slot is always left empty.
		String[] date = {dd, tap, ""};
		return date;
	}
	
	public static String getDateTap(long time) {
		String strTap = "";
		if (!HistoryTimeUtil.hasSync()) return strTap;
		
		HistoryTimeUtil.initDayTimestamp();
		// The label counts whole days before today's midnight, plus one. A time 36 hours before
		// midnight gives days 1 and the label "2" plus DAYS_AGO, and ten minutes before gives "1"
		// plus DAYS_AGO. 99 or more days gives EARLIER, and any time from midnight on, even one in
		// the future, gives SAME_DAY.
		if (CUR_DAY_START > time) {
			
			long differ = CUR_DAY_START - time;
			long days = differ / MILLIS_OF_DAY;
			if (days >= 99) {
				strTap = HistoryTimeUtil.EARLIER;
			} else if (days >= 0) {
				strTap = (days + 1) + HistoryTimeUtil.DAYS_AGO;
			}
		} else strTap = HistoryTimeUtil.SAME_DAY;
		return strTap;
	}
	
	public static String getDate(long time) {
		String dateStr = "";
		if (time > 0) {
			Date date = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = sdf.format(date);
		} else {
			SkyLogger.i("TCUser-api", "history, break -- time = " + time);
		}
		return dateStr;
	}
	
	
	/**
	 * 计算当天零点的时间戳，只到日，忽略时分
	 */
	private static void initDayTimestamp() {
		
		// Computed on every call, so the start of day follows the clock past midnight.
		Calendar cal = Calendar.getInstance();
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		// clear() zeroes the milliseconds, which set() would otherwise keep from the current time.
		cal.clear();
		cal.set(year, month, day, 0, 0, 0);
		CUR_DAY_START = cal.getTimeInMillis();
	}
}
