/*
 * Decides once whether the device counts as high performance and caches that answer both in a
 * static field and in a system property. The synchronized isHighPerformance runs detection only
 * while the field is still -1. A true low-RAM flag forces low. Otherwise a stored "version:value"
 * property is reused if its version is at least the current format. Failing that, a model table
 * lookup or, for unlisted models, total memory decides, and the result is written back to the
 * property.
 */
package com.obbetia.framework.skysdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;

import java.util.HashMap;
import java.util.Locale;

public class PerformanceUtil 
{
	/**
	 * -1 means not yet computed; initDevicePerformance always replaces it with another value.
	 */
	private static int performance = -1;
	
	private static final int FORMAT_VERSION = 3;

	// 最高配置 
	private static final int HIGH_PERFORMANCE = 10;
	
	// 最低配置 
	private static final int LOW_PERFORMANCE = 0;
	
	private static final String PROPERTY_NAME = "persist.sys.performance";
	
	private static final String LOW_RAM_NAME = "ro.config.low_ram";
	
	/**
	 * Keys are uppercase "type_chip"; a model that is not listed gives null and falls through to
	 * the memory check.
	 */
	private static HashMap<String, Integer> MODEL_MAP = new HashMap<String, Integer>(3); 
	static
	{
		MODEL_MAP.put("E6200_8H84", LOW_PERFORMANCE);
		MODEL_MAP.put("E710U_9R15", LOW_PERFORMANCE);
	}
	
	public synchronized static boolean isHighPerformance()
	{
		if(performance == -1)
		{
			initDevicePerformance();
		}
		if(performance == HIGH_PERFORMANCE)
		{
			return true;
		}
		return false ;
	}
	
	private static void initDevicePerformance()
	{
		if(isLowPerformance())
		{
			performance = LOW_PERFORMANCE;
			return ;
		}
		
		performance = getPerformanceProperty();
		// Still -1 when the property is missing, unreadable, malformed or from an older format.
		if(performance == -1)
		{
			Integer per = checkTypePerformance();
			if(per == null)
			{
				performance = getDevicePerformanceByMemory();
			}
			else
			{
				performance = per.intValue();
			}
			try {
				// Stores, for example, "3:10" so later reads reuse it; if writing fails it is only
				// logged and the cached field still holds the value.
				SkySystemProperties.setProperty(PROPERTY_NAME, FORMAT_VERSION + ":"+ performance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static boolean isLowPerformance()
	{
		try 
		{
			String low = SkySystemProperties.getProperty(LOW_RAM_NAME);
			if(TextUtils.isEmpty(low))
			{
				return false;
			}
			// Boolean.parseBoolean: only "true", ignoring case, counts as low RAM.
			return Boolean.parseBoolean(low);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	private static int getPerformanceProperty() 
	{
		String property = null;
		try
		{
			property = SkySystemProperties.getProperty(PROPERTY_NAME);
		}
		catch(Exception e)
		{
			return -1;
		}
		int performance = -1;
		if(TextUtils.isEmpty(property))
		{
			return performance;
		}
		try 
		{
			String[] p = property.split(":");
			if(p != null && p.length == 2)
			{
				int version = Integer.parseInt(p[0]);
				int per = Integer.parseInt(p[1]);
				// For example, "2:10" is ignored, while "3:0" yields 0.
				if(version >= FORMAT_VERSION)
				{
					performance = per;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			performance = -1 ;
		}
		return performance;
	}
	
	private static int getDevicePerformanceByMemory()
	{
		long totalMemory = SkySystemUtil.getTotalMemory() ;
		int performance = LOW_PERFORMANCE ;
		// Memory must exceed 1024 below Android O, or 1536 from O on; an exact match, such as 1536
		// on O, stays low.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			if(totalMemory > 1024L)
			{
				performance = HIGH_PERFORMANCE;	
			}
		}
		else
		{
			if(totalMemory > 1536L)
			{
				performance = HIGH_PERFORMANCE;	
			}
		}
		return performance ;
	}
	
	private static Integer checkTypePerformance()
	{
		Integer per = null;
		try 
		{
			String type = SkySystemProperties.getProperty("ro.build.skytype");
			String chip = SkySystemProperties.getProperty("ro.build.skymodel");
			if(type != null && chip != null)
			{
				// Locale.ENGLISH keeps the uppercasing the same whatever the device locale is.
				per = MODEL_MAP.get((type + "_" + chip).toUpperCase(Locale.ENGLISH));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return per;
	}
	
}
