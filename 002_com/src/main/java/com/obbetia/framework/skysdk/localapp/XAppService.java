/*
 * Lists installed packages as XAppInfo objects with their launcher activities, and resolves labels
 * and icons through PackageManager. It also starts apps, routing each launch through an app-store
 * ad activity when that activity resolves. getLocalApps and getLocalAppsForMine both build entries
 * with packageInfo2AppInfo, which collects activities with getLaunchComponent. The boolean they
 * pass down decides whether disabled activities and those carrying MYAPP_CATEGORY are dropped.
 * startApp calls isADClassExist on every launch, then either wraps the target intent with
 * getIntent or starts it directly.
 */
package com.obbetia.framework.skysdk.localapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class XAppService {

    private static final String AD_ACTIVITY_CLASS = "com.selsarix.x.modual.ad.p.StartAppADPresenter";

    private static final String AD_ACTIVITY_ACTION = "selsarix.intent.action.STARTAPP_AD_PRESENTER";
     
    private static final String APPSTORE_APP = "com.elraro.appstore.appstore";
    
    private static final String MYAPP_CATEGORY = "selsarix.intent.category.MYAPP_DISMISS";
    
    private static final String APPSTORE_PKG = "com.elraro.appstore";

    private static final String GAMECENTER_APP = "com.elraro.appstore.gamecenter";
    
    /**
     * 获取本地应用的列表。
     * 
     * @return 本地应用列表
     */
    public static List<XAppInfo> getLocalApps(Context mContext) {
        List<XAppInfo> ret = new ArrayList<XAppInfo>();
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo i : packages) {
           // Passing false keeps disabled launcher activities and those declaring MYAPP_CATEGORY,
           // and packages with no launcher activity are still listed.
           XAppInfo info = packageInfo2AppInfo(i, pm,false);
            if (info != null) {
                ret.add(info);
            }
        }
        return ret;
    }
    
    public static List<XAppInfo> getLocalAppsForMine(Context mContext) {
        List<XAppInfo> ret = new ArrayList<XAppInfo>();
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo i : packages) {
           XAppInfo info = packageInfo2AppInfo(i, pm,true);
            // Only packages left with at least one launcher activity after filtering are returned.
            // For example, a package whose single launcher activity is disabled is excluded here
            // but included by getLocalApps.
            if (info != null && info.getLaunchComponents() != null && info.getLaunchComponents().size() > 0) {
                ret.add(info);
            }
        }
        return ret;
    }

    public static void startApp(Context mContext, Intent intent, String src) {
        // When the ad presenter resolves, the target intent is nested inside an app-store intent
        // instead of being started, and the app store receives the source package and src tag.
        if (isADClassExist(mContext)) {
            String space = "CCADTV10011";
            String fromPkg = "";
            if(intent != null)
                fromPkg = intent.getPackage();
            Intent adIntent = getIntent(intent, APPSTORE_APP, space);
            adIntent.putExtra("frompkg", fromPkg);
            adIntent.putExtra("src", src);
            // NEW_TASK allows starting from a non-activity context; the direct branch below starts
            // the caller's intent unchanged, so any flags it needs must already be set.
            adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(adIntent);
        }else{
        	mContext.startActivity(intent);
    	}
    }

    private static Intent getIntent(Intent intent, String app, String space) {
        Intent adIntent = new Intent();
        adIntent.setPackage(APPSTORE_PKG);
        adIntent.setAction(AD_ACTIVITY_ACTION);
        adIntent.putExtra("app", app);
        adIntent.putExtra("space", space);
        if(intent != null){
            Bundle b = new Bundle();
            // The original intent travels as a parcelable under "eIntent"; a null intent produces
            // an ad intent with no target extra.
            b.putParcelable("eIntent", intent);
            adIntent.putExtras(b);
        }
        return adIntent;
    }
    
    private static XAppInfo packageInfo2AppInfo(PackageInfo i, PackageManager pm, boolean filterDisable) {
        // Callers drop the null, so a package without a name is silently left out of both lists.
        if (TextUtils.isEmpty(i.packageName)) {
            Log.e("local", "shit!!! the androidapp packageInfo.packageName is null!!");
            return null;
        }
        XAppInfo info = new XAppInfo();
        info.setPackageName(i.packageName);
        info.setVersionName(i.versionName);
        info.setVersionCode(i.versionCode);
        info.setFlags(i.applicationInfo.flags);
        info.setFirstInstallTime(i.firstInstallTime);
        info.setInstallLocation(i.installLocation);
        // Packages sharing the system uid are flagged; a null sharedUserId counts as not system.
        if(i.sharedUserId != null && i.sharedUserId.equals("android.uid.system")){
            info.setSystemUserId(true);
        }else{
            info.setSystemUserId(false);
        }
        // getPackageLabel falls back to the package name itself when the lookup fails.
        info.setLabel(getPackageLabel(info.getPackageName(), pm));
        info.getLaunchComponents().addAll(getLaunchComponent(i.packageName, pm, filterDisable));
        return info;
    }

    private static List<XLaunchComponent> getLaunchComponent(String packageName,
                                                             PackageManager pm,
                                                             boolean filterDisable) {
        List<XLaunchComponent> cns = new ArrayList<XLaunchComponent>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // GET_DISABLED_COMPONENTS includes disabled launcher activities, so filterDisable alone
        // decides whether they stay. GET_RESOLVED_FILTER fills i.filter, which the category loop
        // below reads.
        List<ResolveInfo> resolveInfo =pm.queryIntentActivities(intent,PackageManager.GET_DISABLED_COMPONENTS|PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfo != null && resolveInfo.size() > 0) {
            for (ResolveInfo i : resolveInfo) {
                XLaunchComponent cn = new XLaunchComponent();
                cn.setPackageName(packageName);
                cn.setClassName(i.activityInfo.name);
             //如下两个pkg，不加入启动组件列表
                if(packageName.equals("com.elraro.movieplatform") || packageName.equals("com.elraro.localmedia")){
                    
                }else{
                    // With filtering on, an activity is skipped when its own state or its app's
                    // state is above ENABLED (DISABLED, DISABLED_USER or DISABLED_UNTIL_USED).
                    // DEFAULT and ENABLED pass. The two package names checked above never reach
                    // this point, so they always get an empty launcher list.
                    if(filterDisable){
                        int enable = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app_enable = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
                        try{
                            // If either query throws, that value stays DEFAULT and the activity is
                            // kept.
                            enable = pm.getComponentEnabledSetting(cn.getComponent());
                            app_enable = pm.getApplicationEnabledSetting(cn.getPackageName());
                        }catch(Exception e){
                                    e.printStackTrace();
                        }
                        if(enable > PackageManager.COMPONENT_ENABLED_STATE_ENABLED || app_enable > PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
                                   continue;
                        }
                     }
                    cn.setLabel(getLaunchComponentLabel(cn, pm));
                    // The categories come from the launcher filter that matched, not from every
                    // filter the activity declares.
                    int catCount = i.filter.countCategories();
                    for(int j=0;j<catCount;j++){
                        cn.getCategories().add(i.filter.getCategory(j));
                    }
                    // The MYAPP_CATEGORY check comes after the label is loaded and categories are
                    // copied, because it needs those categories.
                    if(filterDisable && cn.containCategory(MYAPP_CATEGORY)){
                        continue;
                    }
                    Log.d("cn", "getLaunchComponent pkg:"+cn.getPackageName()+" class:"+cn.getComponent().getClassName());
                    cns.add(cn);
                }
            }
        }
        return cns;
    }

    private static String getPackageLabel(String packageName, PackageManager pm) {
        try {
            ApplicationInfo i = pm.getApplicationInfo(packageName, 0);
            return i.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * The label is resolved in order: the activity label, then the application label, then the
     * component's string form, so a non-null string is always returned.
     */
    private static String getLaunchComponentLabel(XLaunchComponent cn, PackageManager pm) {
        try {
            ActivityInfo i = pm.getActivityInfo(cn.getComponent(), 0);
            return i.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ApplicationInfo i = pm.getApplicationInfo(cn.getPackageName(), 0);
            return i.loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cn.getComponent().toString();
    }
    
    public static Drawable getIconByPackage(Context mContext, String pkg) {
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo info;
        try {
            // Returns null when the package is not installed or the lookup fails.
            info = pm.getApplicationInfo(pkg,PackageManager.GET_DISABLED_COMPONENTS);
            return pm.getApplicationIcon(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static Drawable getIconByLaunchComponent(Context mContext, XLaunchComponent cn) {
        Drawable icon = null;
        PackageManager pm = mContext.getPackageManager();
        ActivityInfo aInfo = null;
        try{
            aInfo = pm.getActivityInfo(cn.getComponent(), 0);
            if(aInfo != null)
                icon = aInfo.loadIcon(pm);
        }catch(Exception e){
            e.printStackTrace();
        }
        // The application icon is used when the activity cannot be found or its icon loads as
        // null; the result can still be null if both lookups fail.
        if(icon == null){
            try {
                ApplicationInfo info = pm.getApplicationInfo(cn.getPackageName(), PackageManager.GET_DISABLED_COMPONENTS);
                icon = pm.getApplicationIcon(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return icon;
    }

    private static boolean isADClassExist(Context context) {
        try {
        	PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(AD_ACTIVITY_ACTION);
            intent.setPackage(APPSTORE_PKG);
            // Returns true only when the app-store package has an activity for AD_ACTIVITY_ACTION
            // whose class equals AD_ACTIVITY_CLASS. Another class answering the action does not
            // count, and any exception gives false, so startApp launches directly.
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.GET_DISABLED_COMPONENTS|PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfo != null && resolveInfo.size() > 0) {
                for (ResolveInfo i : resolveInfo) {
                    String adClass = i.activityInfo.name;
                    if(adClass.equals(AD_ACTIVITY_CLASS))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
