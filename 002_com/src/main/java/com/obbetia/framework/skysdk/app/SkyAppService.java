package com.obbetia.framework.skysdk.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.obbetia.framework.skysdk.android.SdCardChecker;
import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class SkyAppService{
    
    /**
     * Same numbers as PackageInfo's install location constants; installAppFromPath and
     * installAppFromPath2 put one of them into the installer intent's APP_INSTALL_LOCATION extra.
     */
    public static final int INSTALL_LOCATION_UNSPECIFIED = -1;
    public static final int INSTALL_LOCATION_AUTO = 0;
    public static final int INSTALL_LOCATION_INTERNAL_ONLY = 1;
    public static final int INSTALL_LOCATION_PREFER_EXTERNAL = 2;

    /**
     * Static, so every new SkyAppService overwrites it; the methods that use it
     * (startPackageWithAction, startPackageWithClassName, installAppFromPath, installAppFromPath2
     * and isAppRunning) run on the context of the last instance built, not necessarily their own.
     */
    static Context _context;
    /**
     * Per-instance context behind every PackageManager query and most startActivity calls.
     */
    private Context attachedContext;
    /**
     * Cached singleton; it is set on the first getSkyAppService call and never replaced, so later
     * calls ignore their context argument.
     */
    static SkyAppService _appService = null;
    
    /**
     * Filled by getAppSize in the order code size, data size, cache size; when reflection fails
     * all three arrive as 0 on the calling thread, otherwise they arrive from the system's stats
     * callback.
     */
    public interface PackageSizeListener{
        public void onPackageSize(String package_name,long code_size);
        public void onPackageCachedSize(String package_name,long cache_size);
        public void onPackageDataSize(String package_name,long data_size);
    }
    
    /**
     * Called on the silent-install worker thread. errorcode is pm's non-zero exit code (1 when pm
     * exited 0 without answering Success), -1 when pm could not run or the wait was interrupted,
     * and -2 when the apk could not be parsed or the package was not found afterwards.
     */
    public interface AppInstallListener{
        public void OnInstallFinished(String sourcefile,String packagename);
        public void OnInstallFailed(String sourcefile,int errorcode);
    }
    
    /**
     * Only one listener is kept; a later call replaces it, and passing null makes silent installs
     * finish without any report.
     */
    public void setInstallListener(AppInstallListener listener){
        this.appInstallListener = listener;
    }
    
    private AppInstallListener appInstallListener = null;
    
    public SkyAppService(Context context){
        this.attachedContext = context;
        _context = context;
    }

    /**
     * Not synchronized, so two threads calling this at the same time before the first instance
     * exists can each build one.
     */
    public static SkyAppService getSkyAppService(Context context){
        if(_appService == null){
            _appService = new SkyAppService(context);
        }
        return _appService;
    }

    /**
     * Turns a JSON object into a Bundle of strings: entries whose key or value is null are
     * skipped, and every other key and value goes in through toString(), so a JSON number 3 ends
     * up as the string "3".
     */
    private Bundle getSkyActionBundle(String actionparam)
    {
    	Bundle bundle = new Bundle();
    	HashMap<String, String> hashmap = SkyJSONUtil.getInstance().parseObject(actionparam, HashMap.class);

    	Iterator<Map.Entry<String, String>> iter = hashmap.entrySet().iterator();
    	while(iter.hasNext())
    	{
    		Map.Entry<String, String> entry = iter.next();
    		Object key = entry.getKey();
            Object val = entry.getValue();
            
            if(key != null && val != null)
            {
            	String keystr = key.toString();
            	String valstr = val.toString();
            	bundle.putString(keystr, valstr);
            }
    	}
    	
    	return bundle;
    }
    
    /**
     * Returns 1 on both paths no matter the outcome: the visible path only opens the installer,
     * and the silent path starts a thread and reports through AppInstallListener later.
     */
    public int installApp(String apkpath,boolean silent){
        if(!silent){
            installAppFromPath(apkpath);
            return 1;
        }else{
            installAppFromPathSilent(apkpath);
            return 1;
        }
    }
    
    /**
     * Same as installApp, except the visible path uses installAppFromPath2, which leaves out the
     * OBBETIA_HIDE_FLAG_PACKAGENAME extra.
     */
    public int installApp2(String apkpath,boolean silent){
        if(!silent){
            installAppFromPath2(apkpath);
            return 1;
        }else{
            installAppFromPathSilent(apkpath);
            return 1;
        }
    }
    
    
    /*
     * return-List<SkyAppInfo> installed app
     */
    public List<SkyAppInfo> getInstalledApp(String category){
        // Unlike the other listings this one is not sorted, and a null category leaves the intent
        // with ACTION_MAIN only.
        List<SkyAppInfo> installedApps = new ArrayList<SkyAppInfo>();
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        if(category != null){
            intent.addCategory(category);
        }
        
        List<ResolveInfo> appList = attachedContext.getPackageManager().queryIntentActivities(intent, 0);
        // One record per matching activity, so a package with two matching activities appears
        // twice.
        for(ResolveInfo info : appList){
            SkyAppInfo newInfo = new SkyAppInfo();  
            newInfo.appName = info.loadLabel(attachedContext.getPackageManager()).toString();  
            newInfo.pname = info.activityInfo.packageName;    
            newInfo.mainActivity = info.activityInfo.name;
            try {  
                PackageInfo packageInfo = attachedContext.getPackageManager().getPackageInfo(info.activityInfo.packageName, 0);
                  
                newInfo.versionName = packageInfo.versionName;
                newInfo.versionCode = packageInfo.versionCode;
                
            } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
            }
            installedApps.add(newInfo);   
        }
        return installedApps;
    }
    
   
	/**
	 * Same as getLocalAllApps but without loading icons, so each record's icon stays unset.
	 */
	public List<SkyAppInfo> getObbeTiaApp(){
        List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();   
        PackageManager mPackageManager = attachedContext.getPackageManager();   
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);   
        
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(mainIntent, 0);   
        
        // DisplayNameComparator orders the entries by their loaded labels, which fixes the order
        // callers see.
        Collections.sort(resolveInfo,new ResolveInfo.DisplayNameComparator(mPackageManager));   
        for(int i=0; i<resolveInfo.size(); i++){
             SkyAppInfo newInfo = new SkyAppInfo(); 
             newInfo.appName = resolveInfo.get(i).loadLabel(attachedContext.getPackageManager()).toString();
             newInfo.pname = resolveInfo.get(i).activityInfo.packageName; 
             newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
             try {
                PackageInfo packageInfo = attachedContext.getPackageManager().getPackageInfo(resolveInfo.get(i).activityInfo.packageName, 0);
                newInfo.versionName = packageInfo.versionName;
                newInfo.versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
             localApps.add(newInfo);
          }
		return localApps;
    }
    
    /**
     * 获取本地系统应用程序
     */
    public List<SkyAppInfo> getLocalSystemApps(){
        List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();   
        PackageManager mPackageManager = attachedContext.getPackageManager();   
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);   
        
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(mainIntent, 0);   
        
        Collections.sort(resolveInfo,new ResolveInfo.DisplayNameComparator(mPackageManager));   
        for(int i=0; i<resolveInfo.size(); i++){
             boolean flag = false;
             // The test needs the FLAG_SYSTEM bit set; getLocalApps keeps exactly the entries
             // where it is clear, so the two lists together hold the same entries as
             // getLocalAllApps.
             if((resolveInfo.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                 flag = true;
             if(flag){
                 SkyAppInfo newInfo = new SkyAppInfo(); 
                 newInfo.appName = resolveInfo.get(i).loadLabel(attachedContext.getPackageManager()).toString();
                 newInfo.pname = resolveInfo.get(i).activityInfo.packageName; 
                 newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
                 try {
                    PackageInfo packageInfo = attachedContext.getPackageManager().getPackageInfo(resolveInfo.get(i).activityInfo.packageName, 0);
                    newInfo.versionName = packageInfo.versionName;
                    newInfo.versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                 localApps.add(newInfo);
             }
          }
        return localApps;
    }
    
    /**
     * 获取本地下载应用程序
     */
    public List<SkyAppInfo> getLocalApps(){
        List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();   
        PackageManager mPackageManager = attachedContext.getPackageManager();   
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);   
        
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(mainIntent, 0);   
        
        Collections.sort(resolveInfo,new ResolveInfo.DisplayNameComparator(mPackageManager));   
        for(int i=0; i<resolveInfo.size(); i++){
             boolean flag = false;
             if((resolveInfo.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                 flag = true;
             if(flag){
                 SkyAppInfo newInfo = new SkyAppInfo(); 
                 newInfo.appName = resolveInfo.get(i).loadLabel(attachedContext.getPackageManager()).toString();
                 newInfo.pname = resolveInfo.get(i).activityInfo.packageName; 
                 newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
                 try {
                    PackageInfo packageInfo = attachedContext.getPackageManager().getPackageInfo(resolveInfo.get(i).activityInfo.packageName, 0);
                    newInfo.versionName = packageInfo.versionName;
                    newInfo.versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                 // Loading the icon for every entry makes this listing heavier than
                 // getLocalSystemApps.
                 newInfo.icon = resolveInfo.get(i).loadIcon(attachedContext.getPackageManager());
                 localApps.add(newInfo);
             }
          }
        return localApps;
    }
    
	/**
	 * The rule sees the full sorted launcher list with icons; the two methods below give it only
	 * the system or only the non-system part.
	 */
	public List<SkyAppInfo> getAppByRule(AppFilterRule rule)
	{
		List<SkyAppInfo> tofilter = getLocalAllApps();
		return rule.filter(tofilter);
	}
	
	public List<SkyAppInfo> getsysAppByRule(AppFilterRule rule)
	{
		List<SkyAppInfo> systofilter = getLocalSystemApps();
		return rule.filter(systofilter);
	}
	
	public List<SkyAppInfo> getdataAppByRule(AppFilterRule rule)
	{
		List<SkyAppInfo> datatofilter = getLocalApps();
		return rule.filter(datatofilter);
	}
    
    
    /**
     * 获取本地所有应用程序
     */
    public List<SkyAppInfo> getLocalAllApps(){
        List<SkyAppInfo> localApps = new ArrayList<SkyAppInfo>();   
        PackageManager mPackageManager = attachedContext.getPackageManager();   
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);   
        
        List<ResolveInfo> resolveInfo = mPackageManager.queryIntentActivities(mainIntent, 0);   
        
        Collections.sort(resolveInfo,new ResolveInfo.DisplayNameComparator(mPackageManager));   
        for(int i=0; i<resolveInfo.size(); i++){
        	SkyAppInfo newInfo = new SkyAppInfo();
        	newInfo.appName = resolveInfo.get(i).loadLabel(attachedContext.getPackageManager()).toString();    
	  		newInfo.pname = resolveInfo.get(i).activityInfo.packageName;    
	  		newInfo.mainActivity = resolveInfo.get(i).activityInfo.name;
	  		try {  
	  	  		PackageInfo packageInfo = attachedContext.getPackageManager().getPackageInfo(resolveInfo.get(i).activityInfo.packageName, 0);
	  	  		newInfo.versionName = packageInfo.versionName;
	  	  		newInfo.versionCode = packageInfo.versionCode;
	  	    } catch (PackageManager.NameNotFoundException e) {  
	  	  		e.printStackTrace();  
	  	    }
	  	    newInfo.icon = resolveInfo.get(i).loadIcon(attachedContext.getPackageManager());
	  	    localApps.add(newInfo);
        }
        return localApps;
    } 
    
    /**
     * check whether the local application is installed
     */
    public boolean getAppExist(String packageName){
        PackageManager mPackageManager = attachedContext.getPackageManager(); 
        Intent intent = mPackageManager.getLaunchIntentForPackage(packageName);  
        if(intent == null){
            return false;
        }else{
            return true;
        }
    }
    
    @Deprecated 
	public void startPackageWithAction(String action)
	{
		Logger.i("action = " + action);
		try
		{
			Intent intent = new Intent();
			intent.setAction(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    @Deprecated 
	public void startPackageWithClassName(String packagename, String clsname)
	{
		Logger.i("packageName = " + packagename + " clsname=" + clsname);
		try
		{
			Intent mIntent = new Intent(Intent.ACTION_MAIN);
			if(clsname != null) 
				mIntent.setClassName(packagename, clsname);
			else 
				mIntent.setPackage(packagename);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(mIntent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    @Deprecated
    public void lauchApp(String packageName){
        Intent intent = attachedContext.getPackageManager().getLaunchIntentForPackage(packageName); 
        if(intent != null){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            attachedContext.startActivity(intent);
        }
        else 
        {
        	Logger.i("APP packageName is not exist");//包不存在
        }
    }
    
    @Deprecated
    public void lauchApp(String packageName,SkyData extra){
    	Intent intent = attachedContext.getPackageManager().getLaunchIntentForPackage(packageName); 
    	if(intent != null){
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
    		Bundle bundle = new Bundle(); 
    		bundle.putString("SkyData", extra.toString());
    		intent.putExtras(bundle);
    		attachedContext.startActivity(intent);
    	}
    	else 
    	{
    		Logger.i("APP packageName is not exist");//包不存在
    	}
    }
    
    @Deprecated
    public void lauchApp(String packageName,Map<String,String> extra){
        Intent intent = attachedContext.getPackageManager().getLaunchIntentForPackage(packageName); 
        if(intent != null){
            if(extra != null && extra.size() > 0){
                Bundle bundle = new Bundle();  
                Set<Map.Entry<String, String>> set = extra.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while(it.hasNext()){
                    Map.Entry<String, String> entry = it.next();
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                intent.putExtras(bundle);
            }
            // setFlags replaces whatever flags the launch intent already had, leaving
            // FLAG_ACTIVITY_NEW_TASK as the only flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            attachedContext.startActivity(intent);
        }else{
            Logger.i("APP packageName is not exist");
        }
    }
    
    /**
     * Visible mode opens the package installer's uninstall screen and returns 1 right away. Silent
     * mode blocks the caller until pm exits and returns 1 whatever pm's exit code was; 0 only when
     * pm could not start or the wait was interrupted.
     */
    public int uninstallApp(String pkgname,boolean silent){
    	if(!silent) { 
    		Intent uninstallIntent = new Intent();   
            // Names the installer component directly, so this needs a device where that package
            // and activity exist.
            uninstallIntent.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.UninstallerActivity"));  
            uninstallIntent.setAction(Intent.ACTION_VIEW);  
            uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uninstallIntent.setData(Uri.fromParts("package", pkgname, null));  
            attachedContext.startActivity(uninstallIntent);  
            return 1;
    	}
    	else  
         if(silent){ 
        	 // package name is passed as a single argument so it cannot add extra options
        	 String[] cmd = {"pm", "uninstall", pkgname};  
		     Process proc;
             try {
                 proc = Runtime.getRuntime().exec(cmd);
                 try {
                     // waitFor blocks the calling thread, so silent uninstall should not run on
                     // the UI thread.
                     proc.waitFor(); 
                     proc.destroy();
                     return 1;
                 } catch (InterruptedException e) {
                     return 0;
                 }
             } catch (IOException e) {
                 return 0;
             }   
         }
    	return 0;
    }
    
    /**
     * Get the APP Infomation of installed app
     */
    public SkyAppInfo getAppInfo(String packageName){
        SkyAppInfo appInfo = new SkyAppInfo();
        PackageInfo info;
        try {
            info = attachedContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("No package found:" + packageName);
            return null;
        }
        if(info == null){
            return null;
        }else{
            appInfo.appName = info.applicationInfo.loadLabel(attachedContext.getPackageManager()).toString();
            appInfo.pname = packageName;
            appInfo.icon = info.applicationInfo.loadIcon(attachedContext.getPackageManager());
            appInfo.versionCode = info.versionCode;
            appInfo.versionName = info.versionName;
            return appInfo;
        }
    }
    

    /**
     * 获取应用大小
     * */ 
     public void getAppSize(final String pname,final PackageSizeListener listener) {   
         // 通过调用PackageManager的getPackageSizeInfo()方法获取应用大小   
         PackageManager pm = attachedContext.getPackageManager();   
             
         Method getPackageSizeInfo = null;   
         
         try {   
                    // 通过反射机制获得该隐藏的方法   
                    getPackageSizeInfo = pm.getClass().getMethod(   
                            "getPackageSizeInfo", String.class,   
                            IPackageStatsObserver.class);   
                    // 调用该方法   
                    getPackageSizeInfo.invoke(pm, pname,   
                            new IPackageStatsObserver.Stub() { 
                                // 回调方法，结果会在这里异步返回   
                                public void onGetStatsCompleted(   
                                        PackageStats pStats, boolean succeeded)   
                                        throws RemoteException {
                                	// A null listener still lets the size query run; its result is
                                	// just dropped.
                                	if(listener != null){
                                		listener.onPackageSize(pname, pStats.codeSize);
                                		listener.onPackageDataSize(pname, pStats.dataSize);
                                		listener.onPackageCachedSize(pname, pStats.cacheSize);
                                	}
                                }
                            });   
                    
             } catch (Exception e) {   
            	 // The zero report on failure looks the same as a real empty package, so the
            	 // printed stack trace is the only way to tell them apart.
            	 if(listener != null){
            		 listener.onPackageSize(pname, 0);
            		 listener.onPackageDataSize(pname, 0);
            		 listener.onPackageCachedSize(pname, 0);
            	 }
            	 e.printStackTrace();
            }   
       }   
    
     /**
      * Shared by cache clearing and user data clearing; cause is null when the system replied and
      * holds the exception text when reflection failed.
      */
     public interface PackageDataClearListener{
    	 public void onDeleteCacheComplete(String pkgname,boolean succeeded,String cause);
     }

     /**
      * Looks up and invokes the hidden deleteApplicationCacheFiles(String, IPackageDataObserver);
      * the callout needs system permission, and a refusal surfaces here as an exception reported
      * with succeeded false.
      */
     public void deleteApplicationCacheFile(final String pname,final PackageDataClearListener listener) {   
         
         PackageManager pm = attachedContext.getPackageManager();   
             
         Method deleteApplication = null;   
         
         try {   
                    // 通过反射机制获得该隐藏的方法   
                    deleteApplication = pm.getClass().getMethod(   
                            "deleteApplicationCacheFiles", String.class,   
                            IPackageDataObserver.class);   
                    // 调用该方法   
                    deleteApplication.invoke(pm, pname,   
                            new IPackageDataObserver.Stub() { 
                                // 回调方法，结果会在这里异步返回   
                                public void onRemoveCompleted(   
                                        String packageName, boolean succeeded)   
                                        throws RemoteException {
                                	if(listener != null){
                                		// packageName here is the one the system reports, not
                                		// pname, and cause is null because the system sends only a
                                		// boolean.
                                		listener.onDeleteCacheComplete(packageName, succeeded, null);
                                	}
                                }   
                            });   
                    
             } catch (Exception e) {   
            	 if(listener != null){
            		 listener.onDeleteCacheComplete(pname,false,e.toString());
            	 }   
            	 e.printStackTrace();
            }   
     }
     
     /**
      * Same flow as deleteApplicationCacheFile, but calls clearApplicationUserData and so wipes
      * the app's stored data.
      */
     public void deleteApplicationUserData(final String pname,final PackageDataClearListener listener) {

         PackageManager pm = attachedContext.getPackageManager();   
             
         Method deleteApplication = null;   
         
         try {   
                    // 通过反射机制获得该隐藏的方法   
                    deleteApplication = pm.getClass().getMethod(   
                            "clearApplicationUserData", String.class,   
                            IPackageDataObserver.class);   
                    // 调用该方法   
                    deleteApplication.invoke(pm, pname,   
                            new IPackageDataObserver.Stub() { 
                                // 回调方法，结果会在这里异步返回   
                                public void onRemoveCompleted(   
                                        String packageName, boolean succeeded)   
                                        throws RemoteException {
                                	if(listener != null){
                                		listener.onDeleteCacheComplete(packageName, succeeded,null);
                                	}
                                }   
                            });   
                    
             } catch (Exception e) {   
            	 if(listener != null){
            		 listener.onDeleteCacheComplete(pname,false, e.toString());
            	 }   
            	 e.printStackTrace();
            }   
     }
    
    /***********************************************************
    * MoveApplication
    *************************************************************/
     
    public enum PackageMoveLocation{
    	    EXTERNAL_MEDIA,	//外部存储
    	    INTERNAL_MEMORY,//内部存储
    }
    
    /**
     * Returns EXTERNAL_MEDIA only when FLAG_EXTERNAL_STORAGE is set; an unknown package falls
     * through to INTERNAL_MEMORY, the same as a package that really is internal.
     */
    public PackageMoveLocation getPackageInstalledLocation(String packagename){
    	PackageManager pm = attachedContext.getPackageManager();   
    	try {
    	    ApplicationInfo appinfo = pm.getApplicationInfo(packagename, 0);
    	    if((appinfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){
    	    	return PackageMoveLocation.EXTERNAL_MEDIA;
    	    }
    	   
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	return PackageMoveLocation.INTERNAL_MEMORY;
    }
    
    /**
     * False whenever no SD card is found. Otherwise it reads ApplicationInfo's installLocation
     * field by reflection: UNSPECIFIED(-1), AUTO(0) and PREFER_EXTERNAL(2) give true;
     * INTERNAL_ONLY(1) and any other value give false. Every caught exception leaves the result
     * false.
     */
    public boolean canMovePackageToExternal(String packagename){
		boolean canmove = false;
		if(SdCardChecker.isSDCardAvaiable())
		{

			PackageManager pm = attachedContext.getPackageManager();
			try
			{
				ApplicationInfo appinfo = pm.getApplicationInfo(packagename, 0);
				Field fieldinstalllocation = appinfo.getClass().getField("installLocation");
				int installlocation = fieldinstalllocation.getInt(appinfo);
				switch(installlocation)
				{
				case PackageInfo.INSTALL_LOCATION_AUTO:
				case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
				case PackageInfo.INSTALL_LOCATION_UNSPECIFIED:
					canmove = true;
					break;
				case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
					canmove = false;
					break;
				default:
					canmove = false;
					break;
				}
			}catch (PackageManager.NameNotFoundException e)
			{
				 e.printStackTrace();
			}catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return canmove;
	}

	public interface PageMoveListener {

		public void onPackageMoved(String packagename,PackageMoveLocation location);
	}

	/**
	 * Invokes the hidden movePackage(String, IPackageMoveObserver, int) with MOVE_EXTERNAL_MEDIA
	 * or MOVE_INTERNAL. The listener gets the package's location as re-read afterwards, not the
	 * return code, so a caller detects failure by comparing that location with the one it asked
	 * for.
	 */
	public void movePackage(final String packageName,final PackageMoveLocation location,final PageMoveListener listener){
	PackageManager pm = attachedContext.getPackageManager();
		
		Method movepackage = null;

		try
		{
			movepackage = pm.getClass().getMethod("movePackage",
					String.class,IPackageMoveObserver.class,int.class);
			switch(location){
			case EXTERNAL_MEDIA:
			{
				final int flag = PackageManager.MOVE_EXTERNAL_MEDIA;
				movepackage.invoke(pm,packageName,
					new IPackageMoveObserver.Stub(){

						public void onCreated(int moveId, Bundle extras)
						{
						}
						public void packageMoved(String movedPackageName,
							int returnCode) throws RemoteException
						{
							if(listener != null)
								listener.onPackageMoved(movedPackageName, getPackageInstalledLocation(movedPackageName));
						}
					public void onStatusChanged(int moveId, int status, long estMillis)
					{
					}},flag);
			 break;
			}
			case INTERNAL_MEMORY:
			{
				final int flag = PackageManager.MOVE_INTERNAL;
				movepackage.invoke(pm,packageName,
					new IPackageMoveObserver.Stub(){
							public void onCreated(int moveId, Bundle extras)
							{
							}
							public void packageMoved(String movedPackageName,
								int returnCode) throws RemoteException
							{
								if(listener != null)
									listener.onPackageMoved(movedPackageName, getPackageInstalledLocation(movedPackageName));
							}
						public void onStatusChanged(int moveId, int status, long estMillis)
						{
						}},flag);
				break;
			}
			}
			
		}
		catch (Exception e)
		{
			// The error path reports the current location too, so a failed request to move to
			// external storage normally reaches the listener as INTERNAL_MEMORY.
			if(listener != null)
			{
				Logger.e("move package error " + e.toString());
				listener.onPackageMoved(packageName,getPackageInstalledLocation(packageName));
			}
			e.printStackTrace();
		}
		
	}                                         
   
	/**
	 * Parses an apk file without installing it; returns null when the archive cannot be parsed.
	 * appName stays null if the label cannot be loaded, and icon and mainActivity are never set.
	 */
	public SkyAppInfo getAPKInfo(String archiveFile){
		SkyAppInfo info = null;
		PackageInfo packageinfo = attachedContext.getPackageManager().getPackageArchiveInfo(archiveFile,
		PackageManager.GET_ACTIVITIES); 
		   
		if(packageinfo != null){
			info = new SkyAppInfo();

		    ApplicationInfo appInfo = packageinfo.applicationInfo;
		    
		    info.apkPath = archiveFile;
		    
		    SkyLogger.d("appinfo","sourcedir="+appInfo.sourceDir+" apppublicdir="+appInfo.publicSourceDir);

			try{
				info.appName = attachedContext.getPackageManager().getApplicationLabel(appInfo).toString();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		
			info.pname = appInfo.packageName;
			
			info.versionName = packageinfo.versionName;
			info.versionCode = packageinfo.versionCode;
		}
		return info;
	}
	
	private void installAppFromPath(String apkPath)
	{
		Uri uri = Uri.fromFile(new File(apkPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		// Tells the receiving installer which app made the request; installAppFromPath2 is the
		// variant that leaves this extra out.
		intent.putExtra("OBBETIA_HIDE_FLAG_PACKAGENAME", attachedContext.getPackageName());  
		// Example: an apk that declares no location and fails to parse gives 0 (AUTO); with an SD
		// card present the intent gets 2 (PREFER_EXTERNAL), and without one it gets 0.
		int preferlocation = getApkPreferInstallLocation(apkPath);
		// 根据apk声明的安装位置和外部存储是否可用决定安装位置
		switch(preferlocation)
		{
		case PackageInfo.INSTALL_LOCATION_UNSPECIFIED:
		case PackageInfo.INSTALL_LOCATION_AUTO:
		case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
			if(SdCardChecker.isSDCardAvaiable())
			{
				intent.putExtra("APP_INSTALL_LOCATION", INSTALL_LOCATION_PREFER_EXTERNAL);
			}
			else
			{
				intent.putExtra("APP_INSTALL_LOCATION", INSTALL_LOCATION_AUTO);
			}
			break;
		// Any value outside the four cases adds no APP_INSTALL_LOCATION extra at all.
		case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
			intent.putExtra("APP_INSTALL_LOCATION", INSTALL_LOCATION_INTERNAL_ONLY);
			break;
		}
		
		_context.startActivity(intent);	
	}
	
	private void installAppFromPath2(String apkPath)
	{
		Uri uri = Uri.fromFile(new File(apkPath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		// Same location choice as installAppFromPath; the only difference is the missing
		// OBBETIA_HIDE_FLAG_PACKAGENAME extra.
		int preferlocation = getApkPreferInstallLocation(apkPath);
		// 根据apk声明的安装位置和外部存储是否可用决定安装位置
		switch(preferlocation)
		{
		case PackageInfo.INSTALL_LOCATION_UNSPECIFIED:
		case PackageInfo.INSTALL_LOCATION_AUTO:
		case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
			if(SdCardChecker.isSDCardAvaiable())
			{
				intent.putExtra("APP_INSTALL_LOCATION", INSTALL_LOCATION_PREFER_EXTERNAL);
			}
			else
			{
				intent.putExtra("APP_INSTALL_LOCATION", INSTALL_LOCATION_AUTO);
			}
			break;
		case PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY:
			intent.putExtra("APP_INSTALL_LOCATION", INSTALL_LOCATION_INTERNAL_ONLY);
			break;
		}
		
		_context.startActivity(intent);	
	}
	
	/**
	 * Always returns true at once; the worker thread does the real work and reports only through
	 * appInstallListener, which is read when the result is ready, so a listener set while pm runs
	 * still gets the result.
	 */
	private boolean installAppFromPathSilent(String apkPath){
		new Thread(new Runnable() {
			public void run(){
            	// Taken before pm runs so that isAppInstalled can tell an upgrade from a reinstall
            	// of the same version.
            	List<SkyAppInfo> olderAppInfos = getLocalAllApps();
            	// apk path is passed as a single argument so it cannot add extra options
            	String[] cmd = {"pm", "install", "-r", apkPath};
            	// Holds pm's exit code, 1 when pm exited 0 without answering Success, or -1 when it
            	// could not run or the wait was interrupted.
            	int exitCode;
            	try {
            		Process proc = Runtime.getRuntime().exec(cmd);
            		// pm answers Success or Failure [reason]; older systems exit 0 after a Failure too.
            		boolean accepted = new Scanner(proc.getInputStream()).findWithinHorizon("Success", 0) != null;
            		exitCode = proc.waitFor();
            		proc.destroy();
            		// Example: pm prints Failure and exits 0, so accepted is false and exitCode
            		// becomes 1, which is reported as a failure.
            		if(exitCode == 0 && !accepted)
            			exitCode = 1;
            	} catch (IOException e) {
            		exitCode = -1;
            	} catch (InterruptedException e) {
            		exitCode = -1;
            	}
	            if(exitCode == 0)
	            {
  				  // A success from pm is checked again: the apk is re-parsed, and the package must
  				  // show up in the launcher listing, otherwise the listener gets -2.
  				  SkyAppInfo info = getAPKInfo(apkPath);
  				  if(info == null){
  					  Logger.i("getApkInfo=null");
	            	 if(appInstallListener != null)
	            		 appInstallListener.OnInstallFailed(apkPath, -2);
  				  }else{
  					  if(isAppInstalled(olderAppInfos,info)){// new install or update
	                	 if(appInstallListener != null)
	                		 appInstallListener.OnInstallFinished(apkPath, info.pname);
  					  }else{//update error
  						Logger.i("App not Installed");
 	                	 if(appInstallListener != null)
 	                		 appInstallListener.OnInstallFailed(apkPath, -2);
 	                }
  				  }
	            } else {//Installed failed
  				 Logger.i("Installed failed sucess="+exitCode);
 	             if(appInstallListener != null)
	            	 appInstallListener.OnInstallFailed(apkPath,exitCode);
	            }   
			}
	 		}).start();
		return true;
	}

    
	/**
	 * True when the package was listed before at a lower versionCode than the apk (old 5, apk 6
	 * counts as installed at once), or when it is listed now. Only launcher entries are checked,
	 * so an apk with no launcher activity always gives false.
	 */
	private boolean isAppInstalled(List<SkyAppInfo> lists,SkyAppInfo currentinfo)
	{
		boolean isInstalled = false;
		for(SkyAppInfo info : lists)
		{
			if(currentinfo.pname.equals(info.pname))
			{
				// An installed version equal to or newer than the apk proves nothing, so the empty
				// branch leaves the decision to the fresh listing below.
				if(info.versionCode >= currentinfo.versionCode)
				{
					
				}else{
					isInstalled = true;
				}
				break;
			}
		}
		if(!isInstalled){
			List<SkyAppInfo> currentAppInfos = this.getLocalAllApps();
			for(SkyAppInfo info : currentAppInfos){
				if(currentinfo.pname.equals(info.pname)){
					isInstalled = true;
					break;
				}
			}
		}
		return isInstalled;
	}
	
	/**
	 * True only when the first launcher entry with that package has exactly the given versionCode;
	 * a missing package or any other version, older or newer, gives false.
	 */
	public boolean isAppInstalledOrUpdated(SkyNetAppInfo currentinfo)
	{
		boolean isInstalled = false;
		List<SkyAppInfo> infolist = getLocalAllApps();
		for(SkyAppInfo info : infolist)
		{
			if(currentinfo.pname.equals(info.pname))
			{
				if(info.versionCode == currentinfo.versionCode)
				{
					isInstalled = true;
				}
				break;
			}
		}
		return isInstalled;
	}

	@SuppressWarnings("deprecation")
	public boolean isAppRunning(String pkg){
	    // Uses the static context, so it follows the most recently built instance.
	    ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
	    for (ActivityManager.RunningAppProcessInfo info : runningProcesses){
	    	// Matches on the exact process name, so a component running in a process such as
	    	// pkg:remote does not count as the package running.
	    	if(info.processName.equals(pkg))
	    		return true;
	    }
	    return false;
	}
	
	/**
	 * Returns null for an unknown package, or for any other failure, after printing the stack
	 * trace.
	 */
	public  Signature[ ] getSignInfobyPname(String packagename) {
		try
		{
			PackageInfo packageInfo = attachedContext.getPackageManager().getPackageInfo(packagename,PackageManager.GET_SIGNATURES);
			return packageInfo.signatures;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public Signature[ ] getSignInfobyApkname(String apkpath)
	{
		SkyLogger.v("APKSIGN", "apkpath == " + apkpath);
		return getApkSignatureByFilePath(apkpath);
	}
	
	//对于两个签名文件比较，是比较两个签名文件的hascode
	public  boolean IsSignaturesSame(Signature[ ] s1, Signature[ ] s2) {
	    // Either array being null gives false, so two null arrays are not treated as the same.
	    if (s1 == null) {
	        return false;
	    }

	    if (s2 == null) {
	        return false;
	    }

	    // Compared as sets, so order and repeats are ignored: {A,B} matches {B,A}, and {A,A}
	    // matches {A}.
	    HashSet<Signature> set1 = new HashSet<Signature>();
	    for (Signature sig : s1) {
	        set1.add(sig);
	    }

	    HashSet<Signature> set2 = new HashSet<Signature>();

	    for (Signature sig : s2) {
	        set2.add(sig);
	    }

	    if (set1.equals(set2) ) {
	        return true;
	    }else {
	        return false;
	    }
	}

	/**
	 * Null when the archive cannot be parsed or carries no signatures.
	 */
	private Signature[ ] getApkSignatureByFilePath(String apkFile)
	{
		PackageInfo packageinfo = attachedContext.getPackageManager().getPackageArchiveInfo(apkFile,
		PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);

		if(packageinfo != null && packageinfo.signatures != null){
			return packageinfo.signatures;
		}
		return null;
	}

    
        
    /**
     * Result of getNetAppStatus, comparing a package's installed version with the version offered
     * in a SkyNetAppInfo.
     */
    public enum NetAppStatus{
        NOINSTALLED,
        INSTALLED,
        NEEEDUPDATED,
    }
    /**
     * 网络应用状态
     */
    public NetAppStatus getNetAppStatus(SkyNetAppInfo info) {
        // getAppExist needs a launch intent, so a package installed without a launcher activity is
        // reported as NOINSTALLED.
        if(getAppExist(info.pname)){
            SkyAppInfo netinfo = getAppInfo(info.pname);
            // A versionCode of 0 or below counts as unknown and never asks for an update; example:
            // installed 3 and offered 4 gives NEEEDUPDATED, offered 0 gives INSTALLED.
            if((info.versionCode > 0) && (netinfo.versionCode < info.versionCode)){
                return NetAppStatus.NEEEDUPDATED;
            }else{
                return NetAppStatus.INSTALLED;
            }
        }
        return NetAppStatus.NOINSTALLED;
    }
	
	
	/**
	 * Returns 0 when parsing fails, which the install switch treats as INSTALL_LOCATION_AUTO. At SDK
	 * 21 and above PackageParser has only a no-argument constructor and parsePackageLite takes a
	 * File; below, both take the String path.
	 */
	public int getApkPreferInstallLocation(String archiveFilePath) {  
	    int installlocation = 0;
	    // Branches on the platform level because PackageParser's constructor and the
	    // parsePackageLite signature differ between the two branches.
	    if(AndroidVersion.getSDKVersionNumber() >= Build.VERSION_CODES.LOLLIPOP)
	    {
		    try {  
		        // 这是一个Package 解析类, 专门解析符合规范的apk文件  
		        Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");  
		          
		        // 构造函数的参数表  
		        Class<?>[] typeArgs = new Class[1];  
		        typeArgs[0] = String.class;  
		          
		        // 获得构造函数实例,准备生成实例  
		        Constructor<?> pkgParserCt = pkgParserCls.getConstructor();  

		        // 构造函数需要的实参  
		        Object[] valueArgs = new Object[1]; 
		        valueArgs[0] = archiveFilePath;  
		        // No-argument construction; the path is passed to parsePackageLite below as a File
		        // instead.
		        PackageParser pkgParser = (PackageParser) pkgParserCt.newInstance();  
		          
		        
		        // 这里才是真正的解析apk  
		        //得到封装了一个package的apk信息   
		        Method pkgParserMethod = pkgParserCls.getDeclaredMethod("parsePackageLite", File.class, int.class);
		        PackageParser.PackageLite pkg = (PackageParser.PackageLite) pkgParserMethod.invoke(pkgParser, new File(archiveFilePath), 0);
		        if(pkg != null){
		        	// installLocation is the value declared in the apk manifest, one of the four
		        	// INSTALL_LOCATION numbers or something else, which the install switch then
		        	// ignores.
		        	installlocation = pkg.installLocation;
		        }
		     } catch (InstantiationException e) {  
		         e.printStackTrace();  
		     } catch (ClassNotFoundException cle) {  
		         cle.printStackTrace();  
		     } catch (NoSuchMethodException nsme) {  
		         nsme.printStackTrace();  
		     } catch (IllegalArgumentException e) {  
		         e.printStackTrace();  
		     } catch (IllegalAccessException e) {  
		         e.printStackTrace();  
		     } catch (InvocationTargetException e) { 
		         e.printStackTrace();  
		     }  
	 	}
	    else
	    {
	    	try {  
		        // 这是一个Package 解析类, 专门解析符合规范的apk文件  
		        Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");  
		          
		        // 构造函数的参数表  
		        Class<?>[] typeArgs = new Class[1];  
		        typeArgs[0] = String.class;  
		          
		        // 获得构造函数实例,准备生成实例  
		        Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);  

		        // 构造函数需要的实参  
		        Object[] valueArgs = new Object[1]; 
		        valueArgs[0] = archiveFilePath;  
		        // On older platforms the parser is built around the path itself.
		        PackageParser pkgParser = (PackageParser) pkgParserCt.newInstance(valueArgs);  
		          
		        
		        // 这里才是真正的解析apk  
		        //得到封装了一个package的apk信息   
		        Method pkgParserMethod = pkgParserCls.getDeclaredMethod("parsePackageLite", String.class, int.class);  
          
		        PackageParser.PackageLite pkg = (PackageParser.PackageLite) pkgParserMethod.invoke(  
		                pkgParser, archiveFilePath, 0);
		        if(pkg != null){
		        	installlocation = pkg.installLocation;
		        }
		     } catch (InstantiationException e) {  
		         e.printStackTrace();  
		     } catch (ClassNotFoundException cle) {  
		         cle.printStackTrace();  
		     } catch (NoSuchMethodException nsme) {  
		         nsme.printStackTrace();  
		     } catch (IllegalArgumentException e) {  
		         e.printStackTrace();  
		     } catch (IllegalAccessException e) {  
		         e.printStackTrace();  
		     } catch (InvocationTargetException e) { 
		         e.printStackTrace();  
		     }
	    }
	     // Every caught reflection failure leaves the starting value 0 in place.
	     return installlocation;
	} 

   
    
}
