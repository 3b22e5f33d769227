/*
 * Builds the map of request headers that describes this device, the calling app and the signed-in
 * account. The constructor fills the entries that stay fixed for the process, from system
 * properties, build data and a vendor version file. Each getCommonHeaderMap call then rewrites the
 * per-request entries from the Context and a SystemConnector into the same shared map, and hands
 * back a copy. Every write goes through addHeader. It deletes a key whose value is null or empty
 * and URL-encodes values that hold control or non-ASCII characters. A few slow lookups (MAC,
 * server address, version file) are cached in fields once they give a non-empty result.
 */
package com.elraro.webservice.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton holding one shared header map. Constructor entries are set once, and each
 * getCommonHeaderMap call refreshes the per-request entries before returning a copy; calls run one
 * at a time.
 */
public class CommonHeader {

    /**
     * volatile is needed so that the double-checked locking in getInstance never publishes a
     * half-built instance to another thread.
     */
    private static volatile CommonHeader instance = null;
    /**
     * These six keys are copied unchanged from the account-info map into the headers by
     * addHeader(Map).
     */
    private final String KEY_CUST_OCC = "cCustOcc";
    private final String KEY_COMP_N= "cCompN";
    private final String KEY_COMP_ADDR= "cCompAddr";
    private final String KEY_REG_ID= "cRegId";
    private final String KEY_STR_ID= "cStrId";
    private final String KEY_VILL_ID= "cVillId";
    private final String UTF_8 = "utf-8";
    private static final String TAG = "CommonHeader";
    /**
     * Because this is false, log() does nothing. Only the direct Log.e call in getMAC still writes
     * output.
     */
    private final boolean showLog = false;
    private void log(String tag, String info){
        if(showLog){
            Log.e(tag, info);
        }
    }
    
    public static CommonHeader getInstance(){
        if(instance == null){
            synchronized (CommonHeader.class) {
                if(instance == null){
                    instance = new CommonHeader();
                }
            }
        }
        return instance;
    }

    private CommonHeader(){
        headers = new ConcurrentHashMap<String, String>();
        addHeader("Accept-Charset","utf-8");
        addHeader("Accept","application/json,text/*");
        addHeader("cModel", SystemProperties.get("ro.build.skytype"));
        addHeader("cChip", SystemProperties.get("ro.build.skymodel"));
        addHeader("cBrand", SystemProperties.get("ro.product.brand"));
        addHeader("aSdk", String.valueOf(Build.VERSION.SDK_INT));
        addHeader("cTcVersion", getSelsarixVer());
        addHeader("cSwId", SystemProperties.get("ro.product.swid"));
        addHeader("cSkyDevice", SystemProperties.get("ro.build.skydevice"));
        //Header版本号
        addHeader("headerVersion", HEADER_VERSION);
        addHeader("cSkySecurity", getSkySecurity());
        //记录底板型号
        addHeader("cBaseModel", SystemProperties.get("ro.base.skytype"));
        //记录底板主芯片
        addHeader("cBaseChip", SystemProperties.get("ro.base.skymodel"));
    }
    private Map<String,String> headers = null;
    
    public HashMap<String, String> getCommonHeaderMap(Context context, String appFlag){
        if(context==null){
            throw new NullPointerException("context must be not null, please check context");
        }
        // This overload uses the connector stored by setSystemConnector. If none was ever set, it
        // passes null and the fallback connector below is used.
        return getCommonHeaderMap(context, appFlag, connector);
    }
    
    public synchronized HashMap<String, String> getCommonHeaderMap(Context context, String appFlag, SystemConnector connector){
        if(context==null){
            throw new NullPointerException("context must be not null, please check context");
        }
        
        // The fallback returns null for the SID and for the account info, so cSID and all account
        // keys are removed. UDID, open id and third-user info still come from the base-class
        // property reads.
        if(connector == null) connector = new SystemConnector() {
            
            @Override
            public Map<String, Object> getAccountInfo() {
                return null;
            }
            
            @Override
            public String getSID() {
                
                return null;
            }
        };
        // getResolution returns null when there is no default display, and addHeader then deletes
        // the Resolution key.
        addHeader("Resolution",getResolution(context));
        addHeader("cAppVersion",String.valueOf(getAppVer(context)));
        addHeader("cUDID", connector.getUdid());
        addHeader("MAC",getMAC());
        addHeader("cSize",SystemProperties.get("persist.sys.panel_size"));
        // A non-null appFlag replaces the package name, so one process can report itself under a
        // different identity.
        addHeader("cPkg", appFlag == null ? context.getPackageName() : appFlag);
        addHeader("cFMode", getSFMode());
        addHeader("cPattern", getPattern());
        Locale locale = Locale.getDefault();
        addHeader("country", SystemProperties.get("persist.sys.selectedCountry"));
        addHeader("language", locale.getLanguage());
        addHeader("cCustomId", SystemProperties.get("persist.sys.custom_id"));
        addHeader("cEmmcCID", getEmmcID());
        addHeader("cServerAddress", getSkyServerAddress());
        addHeader("cCA", getCANumber());
        addHeader("cAreaCode",getAreaCode());
        // The int is always turned into text, so a -1 from getHomePage6Version is sent as "-1"
        // rather than dropped.
        addHeader("cHomepageVersion", getHomePage6Version(context)+"");
        addHeader("cSN",SystemProperties.get("persist.sys.deviceSN"));
        addHeader("cThirdAreaId", SystemProperties.get("persist.sys.thirdAreaId"));
        addHeader("cThirdUserInfo", connector.getThirdUserInfo());
        
        addHeader("cSID", connector.getSID());
        // Account-map values are written after cThirdUserInfo on purpose. A non-empty
        // thirdUserInfo in the map overrides the connector's value.
        Map<String, Object> accountInfo = connector.getAccountInfo();
        addHeader(accountInfo);
        // This runs after addHeader(Map), which may have set or removed cOpenId from the map's
        // "open_id". A non-empty connector open id then wins. An empty one leaves the map's result
        // in place.
        addOpenId(connector);
        //应用uid，用于区分请求来源
        addHeader("cUid", String.valueOf(getAppUid(context)));
        // Returns a copy, so callers can change their map without touching the shared one that the
        // next call rewrites.
        return new HashMap<>(headers);
    }

    private void addOpenId(SystemConnector connector) {
        String openId = connector.getOpenId();
        log(TAG, "addOpenId(), " + openId);
        if(!TextUtils.isEmpty(openId)){
            addHeader("cOpenId", openId);
        }
    }
    private SystemConnector connector = null;
    public void setSystemConnector(SystemConnector connector){
        this.connector  = connector;
    }
    /**
     * Removing on an empty value keeps a per-request key from a previous call from leaking into
     * this one. A null or empty key is ignored.
     */
    private  void addHeader(String key, String value){
        if(headers == null){
            log(TAG, "putKey: headers is null");
            return;
        }
        if(key == null || key.isEmpty()){
            log(TAG, "putKey: key is empty, cancel put");
            return ;
        }
        if(value == null || value.isEmpty()){
            log(TAG, "putKey : " + key + " , value is empty, cancel put");
            headers.remove(key);
            return ;
        }
        headers.put(key, encodeValue(value));
    }
    
    /**
     * The whole value is URL-encoded as UTF-8 once any character is below 0x20 (tab excepted) or
     * at or above 0x7f. For example, "é x" becomes "%C3%A9+x", while plain ASCII such as
     * "1920x1080" is kept as is. If encoding throws, the loop goes on and the raw value is
     * returned.
     */
    private String encodeValue(String value) {
        int length = value.length();
        for(int i=0;i<length;i++){
            char c = value.charAt(i);
            if((c<0x20 && c!=0x09) || c>=0x7f){
                try {
                    return URLEncoder.encode(value, UTF_8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    private void addHeader(Map<String, Object> subHeader){
        if(headers == null){
            log(TAG, "addHeader: headers is null");
            return;
        }
        addHeader(KEY_COMP_ADDR, getMapValue(subHeader, KEY_COMP_ADDR));
        addHeader(KEY_COMP_N, getMapValue(subHeader, KEY_COMP_N));
        addHeader(KEY_CUST_OCC, getMapValue(subHeader, KEY_CUST_OCC));
        addHeader(KEY_REG_ID, getMapValue(subHeader, KEY_REG_ID));
        addHeader(KEY_STR_ID, getMapValue(subHeader, KEY_STR_ID));
        addHeader(KEY_VILL_ID, getMapValue(subHeader, KEY_VILL_ID));
        addHeader("cOpenId", getMapValue(subHeader, "open_id"));
        // The map's thirdUserInfo replaces the value set earlier from the connector. When the map
        // has none, the connector's value stays.
        if(!getMapValue(subHeader, "thirdUserInfo").isEmpty()){
            addHeader("cThirdUserInfo", getMapValue(subHeader, "thirdUserInfo"));
        }
    }
    
    /**
     * Gives "" for a null map, a missing key or a null value, and otherwise gives toString() of
     * the value. An absent account field therefore removes its header.
     */
    private String getMapValue(Map<String, ?> info, String key) {
        String value = "";
        if(info != null && info.containsKey(key)){
            Object obj = info.get(key);
            if(obj != null){
                value = obj.toString();
            }
        }
        return value;
    }

    private String getAreaCode() {
        String code = SystemProperties.get("persist.sys.area_code");
        return code == null ? "" : code;
    }

    private String getCANumber() {
        String codeNumber = SystemProperties.get("persist.sys.ca_card_number");
        
        log(TAG, "getCANumber() prop ->" + codeNumber + "<");
        
        return codeNumber == null ? "" : codeNumber;
    }
    private String skyServerAddress;
    /**
     * The value is cached only when non-empty, so an unset property is read again on each call
     * until it appears.
     */
    private String getSkyServerAddress() {
        if(skyServerAddress == null || skyServerAddress.length()<=0){
            skyServerAddress = SystemProperties.get("ro.skyserver.address");
        }
        return skyServerAddress == null ? "" : skyServerAddress;
    }
    private String getResolution(Context context) {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if(display == null){
            return null;
        }
        int width = display.getWidth();
        int height = display.getHeight();
        // For example, a 1920 by 1080 display gives "1920x1080".
        return width+"x"+height;
    }
    private String selsarixVersion = null;
    /**
     * The file's lines are joined and the dots are removed, so content "3.2.1" gives "321". An
     * empty or missing file gives "", which addHeader drops, and the read is retried on the next
     * call.
     */
    private String getSelsarixVer(){
        if(selsarixVersion==null||selsarixVersion.isEmpty()){
            selsarixVersion = readFileByLines("/system/vendor/ElraroVersion");
            if(selsarixVersion!=null&&!selsarixVersion.isEmpty()){
                selsarixVersion=selsarixVersion.replace(".","");
            }
        }
        return selsarixVersion;
    }
    /**
     * Returns the versionCode of the calling package, or 0 if the package manager cannot find it.
     */
    private int getAppVer(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Lines are joined with no separator. A missing file gives "", and an I/O error returns
     * whatever was read before it. Each line is also printed to standard output.
     */
    private String readFileByLines(String fileName) {
        String content = "";
        File file = new File(fileName);
        if(!file.exists()){
            return content;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            int lineNumber = 1;
            while ((line = reader.readLine()) != null) {
                content+=line;
                System.out.println("line " + lineNumber + ": " + line);
                lineNumber++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return content;
    }

    private String getSFMode() {
        String mode = SystemProperties.get("persist.sys.sf_mode");
        // The result is "Other" only for an exact match. Any other value, unset included, gives
        // "Default".
        return mode!=null && mode.equals("Other") ? "Other" : "Default";
    }

    /**
     * An unset scene gives "normal". A value containing "child" gives "child", and "child" is
     * checked first, so "child_aged" also gives "child". Otherwise a value containing "aged" gives
     * "aged", and any other value is passed through unchanged.
     */
    private String getPattern() {
        String pattern = SystemProperties.get("third.get.system.scene");
        if(pattern == null || pattern.isEmpty()){
            pattern = "normal";
        }else{
            if(pattern.contains("child")){
                pattern = "child";
            }else if(pattern.contains("aged")){
                pattern = "aged";
            }
        }
        return pattern;
    }

    private String getEmmcID() {
        String emmcID = SystemProperties.get("third.get.cid");
        if(emmcID == null || emmcID.isEmpty()){
            // The sysfs file is read only when the property is empty.
            emmcID = readFileByLines("/sys/block/mmcblk0/device/cid");
        }
        return emmcID;
    }
    
    private String mac = null;
    /**
     * The eth0 address file is tried first, then the property. Colons are removed and the result
     * is lower-cased, so "00:1A:2B:3C:4D:5E" gives "001a2b3c4d5e". A result shorter than 12
     * characters is reset to "". Because of that, an empty result is never cached and the lookup
     * runs again on the next call.
     */
    public String getMAC() {
        if(mac != null && !mac.isEmpty()){
            return mac;
        }
        if(mac == null || mac.isEmpty()){
            mac = readFileByLines("/sys/class/net/eth0/address");
        }
        if(mac == null || mac.isEmpty()){
            mac = SystemProperties.get("third.get.mac");
        }
        if(mac != null && !mac.isEmpty()){
            log(TAG, "getMAC: mac before format = " + mac);
            mac = mac.replace(":", "");
            mac = mac.toLowerCase(Locale.getDefault());
            log(TAG, "getMAC: mac = " + mac);
        }
        
        if(mac != null && mac.length()<12){
            Log.e(TAG, "get mac = "+mac+", reset.");
            mac = "";
        }
        return mac;
    }

    private String getSkySecurity() {
        boolean skySecurity = SystemProperties.getBoolean("ro.build.skysecurity", false);
        return String.valueOf(skySecurity);
    }
    private final String HEADER_VERSION = "9";
    private final String HOMEPAGE_PKG_NAME_VER6 = "com.elraro.movieplatform";
    private final String HOMEPAGE_PKG_NAME_PROP_KEY = "persist.service.homepage.pkg";
    /**
     * The installed versionCode is reported only when the homepage property names exactly the
     * version-6 package. In every other case the method returns -1.
     */
    public int getHomePage6Version(Context context) {
        String pkgName = SystemProperties.get(HOMEPAGE_PKG_NAME_PROP_KEY,"");
        if(pkgName!= null && !pkgName.isEmpty() && HOMEPAGE_PKG_NAME_VER6.equals(pkgName)){
            return getAppVersionCode(context, pkgName);
        }
        System.out.println("getHomePageVersion: pkg name is empty or not equals ver 6");
        return -1;
    }
    
    /**
     * Returns -1 when there is no package manager or the package is not installed.
     */
    private int getAppVersionCode(Context context, String pkgName) {
        int version = -1;
        PackageManager pm = context.getPackageManager();

        try {
            if(pm != null){
                PackageInfo info = pm.getPackageInfo(pkgName, 0);
                version = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns the calling package's uid, or -1 if the package manager cannot find it.
     */
    private int getAppUid(Context context){

        try {

            PackageManager pm = context.getPackageManager();

            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

            return ai.uid;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();



            return -1;

        }

    }
}
