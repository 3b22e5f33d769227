/*
 * Builds one static map of general settings at class initialization. It starts from a table of
 * default directories chosen by the SelsarixOSTypeChecker checks and overlays name/value items
 * from general_config.xml. When isSelsarixOSUpper6_0() holds, the XML comes only from
 * /system/pcfg/<model>_<type>/config. Otherwise it is read from the ROCONFIGDIR directory, then
 * from the ROPRODUCTCONFIGDIR directory when that differs. The getters read the map by string or
 * by GeneralPropKey name and convert text to int or boolean.
 */
package com.obbetia.framework.skysdk.properties;

import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.android.SelsarixOSTypeChecker;
import com.obbetia.framework.skysdk.android.SkySystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkyGeneralProperties {
    private static final String TAG = "pcfg";
    /**
     * Constants are looked up by their name, so each must match an XML name attribute exactly.
     * Only the ten directory keys from RWDIR to ROSETTINGMENU have defaults; the rest are null
     * unless an XML file sets them.
     */
    public enum GeneralPropKey {
        RWDIR,
        ROPLATFORMPLUGINDIR,
        ROCROSSPLATFORMPLUGINDIR,
        RWTEMPDIR,
        RODBDIR,
        ROMENUDIR,
        ROCONFIGDIR,
        ROPRODUCTCONFIGDIR,
        ROVENDORLIB,
        ROSETTINGMENU,
        @Deprecated BACK_TASK_THREADING,
        @Deprecated FORE_TASK_THREADING,
        @Deprecated ALLOW_DOWNLOAD_TO_FLASH,
        @Deprecated ALLOW_INSTALL_TO_FLASH,
        AUDIO_SUFFIX,
        PICTURE_SUFFIX,
        VIDEO_SUFFIX,
        @Deprecated IMAGE_CACHE_SIZE,
        @Deprecated MULTI_USERS,
        @Deprecated BACK_MUSIC_SUPPORT,
        @Deprecated EPG_TOKEN,
        HOMEPAGE,
        @Deprecated NET_CERTIFICATION,
        CURRENT_SERVER,
        CURRENT_HOME_SERVER,
        @Deprecated CURRENT_AITV_SERVER,
        @Deprecated DEBUG_MODE,
        @Deprecated SRT_DTV,
        @Deprecated WIFI_HOTSPOT,
        SOURCE_LIST,
        BITMAP_DECODE_MAX_SIZE,
        BROWSER_LABEL_COUNT,
        @Deprecated LONG_MENU_SHOW_HOME,
        @Deprecated SHOW_OBBETIA_APP_STORE,
        CURRENT_PUSH_SERVER,
        CURRENT_TC_SERVER,
        CURRENT_PAY_SERVER,
        CURRENT_PASSPORT_SERVER,
        CURRENT_LOGGER_SERVER,
        CURRENT_API_MEMBER_SERVER,
        CURRENT_UPGRADE_SERVER,
        @Deprecated PLATFORM_PERFORMANCE,
        @Deprecated CUSTOM_MACHINE,
        @Deprecated NEED_SCREENSAVER,
        SUPPORT_BLE_REMOTE,
        DEFAULT_HOMEPAGE,
        PANEL,
        SUPPORT_SCREENSAVER,
        BOOT_AD,
        SUPPORT_NEW_SUBTITLE,
        SUPPORT_SAMBA,
        SUPPORT_PIC_PREVIEW,
        SUPPORT_VIDEO_PREVIEW,
        SUPPORT_SORT_FUNCTION,
        SUPPORT_MUSIC_DUARTION,
        SUPPORT_HOME_NETWORK_FUNCTION,
        PLUGSTATE_CHANGE_DISABLE,
        SUPPORT_CHILDMODE,
        CURRENT_DEVICE_SERVER,
        CURRENT_AD_SERVER,
        BROWSER_HOMEPAGE,
        CURRENT_TVINFO_SERVER,
        KEYPAD_NUMBER,
        SUPPORT_POWER_OFF_AD,
        GUIDE_MOVIE_INFO_SERVER
    }

    @Deprecated
    public enum PLATFORM_PERFORMANCE {
        HIGHEST,
        HIGH,
        NORMAL,
        LOW,
        LOWEST
    }

    private static HashMap<String, String> mPropertyKeys = loadConfig();

    private static HashMap<String, String> loadConfig() {
        HashMap<String, String> mProperties = loadDefaultDirDef();
        String configDocPath = mProperties.get(GeneralPropKey.ROCONFIGDIR.toString());

        // On this branch the default ROCONFIGDIR is not used for the read, and no product file is
        // read.
        if(SelsarixOSTypeChecker.isSelsarixOSUpper6_0()){
            configDocPath = getGeneralConfigPathV6_0();
            loadGeneralConfigXml(mProperties,configDocPath);
        }else{
            loadGeneralConfigXml(mProperties,configDocPath);

            // Read after the general XML is merged, so a ROPRODUCTCONFIGDIR item in that file
            // changes which product directory is used.
            String productpath = mProperties.get(GeneralPropKey.ROPRODUCTCONFIGDIR.toString());
            // When isSelsarixOSUpper5_5() holds, both defaults are PCFG_PATH + "/config", so the
            // same file is not read twice. In the other cases the two paths differ, e.g.
            // "/skydir/config" and "/skydir/config/product", and product items override general
            // ones.
            if (!productpath.equals(configDocPath)) {
                loadGeneralConfigXml(mProperties,productpath);
            }

        }


        return mProperties;
    }

    private static String getGeneralConfigPathV6_0() {
        Log.d(TAG, "getGeneralConfigPathV6_0() init general config path ");
        String generalV6 = "";
        StringBuilder sb = new StringBuilder( "/system/pcfg/" );
        // For model "M" and type "T" the result is "/system/pcfg/M_T/config"; general_config.xml
        // is then looked up inside it.
        String skyModel = SkySystemProperties.getProperty("ro.build.skymodel");
        String skyType = SkySystemProperties.getProperty("ro.build.skytype");
        sb.append(skyModel);
        sb.append("_");
        sb.append(skyType);
        sb.append("/config");

        generalV6 = sb.toString();
        Log.d(TAG, "getGeneralConfigPathV6_0(),generalV6 = " + generalV6);
        return generalV6;
    }

    private static void loadGeneralConfigXml( HashMap<String, String> mProperties ,String filePath ) {
        final String mNamekey = "name";
        final String mValueKey = "value";
        // Adds the separator only when it is missing, e.g. "/a/config" and "/a/config/" both give
        // "/a/config/general_config.xml".
        String generalConfigFilePath = filePath.endsWith(File.separator)
                ? (filePath + "general_config.xml")
                : (filePath + File.separator + "general_config.xml");

        Log.d(TAG, "loadGeneralConfigXml from : " + generalConfigFilePath);
        File productfile = new File(generalConfigFilePath);
        // A missing file leaves the map as it was, so the defaults stay.
        if (!productfile.exists()) {
            return ;
        }
        Document generalConfigDoc = SkyXmlHelper.createDocFromFile(generalConfigFilePath);
        // skip leading text and comment nodes to reach the root element
        Node generalConfigRoot = generalConfigDoc.getFirstChild();
        while (generalConfigRoot != null
                && (generalConfigRoot.getNodeName().equals("#text") || generalConfigRoot
                .getNodeName().equals("#comment"))) {
            generalConfigRoot = generalConfigRoot.getNextSibling();
        }
        if (generalConfigRoot == null) {
            return ;
        }
        // Only direct children of the root are read.
        NodeList generalConfigItems = generalConfigRoot.getChildNodes();
        for (int i = 0; i < generalConfigItems.getLength(); i++) {
            Node item = generalConfigItems.item(i);
            if (item.getNodeName() == null || item.getNodeName().equals("#text")
                    || item.getNodeName().equals("#comment")) {
                continue;
            }
            if (item.getAttributes().getNamedItem(mNamekey) != null && mProperties != null) {

                // An item overwrites any default or earlier item with the same name, e.g.
                // name="ROMENUDIR" replaces the default menu directory.
                mProperties.put(item.getAttributes().getNamedItem(mNamekey)
                                .getNodeValue(),
                        item.getAttributes().getNamedItem(mValueKey)
                                .getNodeValue());
            }
        }
    }

    /**
     * Static initializers run in textual order, so this assignment runs after mPropertyKeys has
     * been built. Any path initPcfgPath stored during that build is reset to null and survives
     * only in the map entries made from it.
     */
    private static String PCFG_PATH = null;

    /**
     * Picks one set of default directories. Without isSelsarixOSUpper5_0() it uses the /skydir
     * set, and with it the /system and /data set. When isSelsarixOSUpper5_5() also holds, the
     * menu, config, product config and setting entries all become PCFG_PATH + "/config". Keys are
     * plain strings that must equal the GeneralPropKey names.
     */
    protected static HashMap<String, String> loadDefaultDirDef() {
        final String rwpathkey = "RWDIR";
        final String rwvalue_4 = "/skydir";
        final String rwvalue_5 = "/data/ccos";

        final String roplatformpluginPathkey = "ROPLATFORMPLUGINDIR";
        final String ropluginPathvalue_4 = "/skydir/plugins";
        final String ropluginPathvalue_5 = "/system/plugins";

        final String rofreepluginPathkey = "ROCROSSPLATFORMPLUGINDIR";
        final String rofreepluginPathvalue_4 = "/skydir/plugins";
        final String rofreepluginPathvalue_5 = "/system/vendor/plugins";

        final String rwtemppathkey = "RWTEMPDIR";
        final String rwtemppathvalue_4 = "/skydir/temp";
        final String rwtemppathvalue_5 = "/data/ccos";

        final String rodbpathkey = "RODBDIR";
        final String rodbpathvalue_4 = "/skydir/database/";
        final String rodbpathvalue_5 = "/system/etc";

        final String romenupathkey = "ROMENUDIR";
        final String romenupathvalue_4 = "/skydir/menu";
        String romenupathvalue_5 = "/system/pcfg/menu";

        final String roconfigpathkey = "ROCONFIGDIR";
        final String roconfigpathvalue_4 = "/skydir/config";
        String roconfigpathvalue_5 = "/system/pcfg/config";

        final String roproductconfigpathkey = "ROPRODUCTCONFIGDIR";
        final String roproductconfigpathvalue_4 = "/skydir/config/product";
        String roproductconfigpathvalue_5 = "/system/pcfg/config/product";

        final String rovendorlibpathkey = "ROVENDORLIB";
        final String rovendorlibpathvalue_4 = "/system/lib";
        final String rovendorlibpathvalue_5 = "/system/vendor/lib";

        final String rosettingmenupathkey = "ROSETTINGMENU";
        // In the /skydir set the setting menu shares the menu directory.
        final String rosettingmenupathvalue_4 = romenupathvalue_4;
        String rosettingmenupathvalue_5 = "/system/pcfg/setting";

        HashMap<String, String> properties = new HashMap<String, String>();
        if (SelsarixOSTypeChecker.isSelsarixOSUpper5_0()) {

            if(SelsarixOSTypeChecker.isSelsarixOSUpper5_5()){
                // Must run first, as the four assignments below read PCFG_PATH.
                initPcfgPath();

                romenupathvalue_5 = (PCFG_PATH + "/config");
                roconfigpathvalue_5 = (PCFG_PATH + "/config");
                rosettingmenupathvalue_5 = (PCFG_PATH + "/config");
                roproductconfigpathvalue_5 = (PCFG_PATH + "/config");
            }

            properties.put(rwpathkey, rwvalue_5);
            properties.put(roplatformpluginPathkey, ropluginPathvalue_5);
            properties.put(rofreepluginPathkey, rofreepluginPathvalue_5);
            properties.put(rwtemppathkey, rwtemppathvalue_5);
            properties.put(rodbpathkey, rodbpathvalue_5);
            properties.put(romenupathkey, romenupathvalue_5);
            properties.put(roconfigpathkey, roconfigpathvalue_5);
            properties.put(roproductconfigpathkey, roproductconfigpathvalue_5);
            properties.put(rovendorlibpathkey, rovendorlibpathvalue_5);
            properties.put(rosettingmenupathkey, rosettingmenupathvalue_5);

        } else {
            properties.put(rwpathkey, rwvalue_4);
            properties.put(roplatformpluginPathkey, ropluginPathvalue_4);
            properties.put(rofreepluginPathkey, rofreepluginPathvalue_4);
            properties.put(rwtemppathkey, rwtemppathvalue_4);
            properties.put(rodbpathkey, rodbpathvalue_4);
            properties.put(romenupathkey, romenupathvalue_4);
            properties.put(roconfigpathkey, roconfigpathvalue_4);
            properties.put(roproductconfigpathkey, roproductconfigpathvalue_4);
            properties.put(rovendorlibpathkey, rovendorlibpathvalue_4);
            properties.put(rosettingmenupathkey, rosettingmenupathvalue_4);
        }

        return properties;
    }

    /**
     * Builds the device-specific config root: "/system/pcfg" with "/<model>_<type>" always
     * appended. When a panel size is reported, "/<size>" is appended if that directory exists, and
     * "/<size>_<param>" replaces it if that one exists. E.g. model M, type T, size 55 and param P
     * may give "/system/pcfg/M_T/55_P".
     */
    private static void initPcfgPath(){

        PCFG_PATH = "/system/pcfg";

        if(SelsarixOSTypeChecker.isSelsarixOSUpper5_5()){
            Log.d(TAG , "isSelsarixOSUpper5_5" );

            Log.d(TAG, "need initPcfgPath");
            String skyModel = SkySystemProperties.getProperty("ro.build.skymodel");
            String skyType = SkySystemProperties.getProperty("ro.build.skytype");
            PCFG_PATH += "/" + skyModel  + "_" + skyType;

            Log.d(TAG, "isSelsarixOSUpper5_5, initialized PCFG_PATH to : " + PCFG_PATH);
            String panelSize = SkySystemUtil.getTvPanelSize();
            Log.d(TAG, "panelSize="+panelSize);
            if (!TextUtils.isEmpty(panelSize)){
                String tmpPath = PCFG_PATH + File.separator + panelSize ;
                if (new File(tmpPath).exists()) {
                    PCFG_PATH = tmpPath;
                }
                String panelParams = SkySystemProperties.getProperty("third.get.panel.param");
                Log.d(TAG, "panel.param="+panelParams);
                // Built from the size path whether or not that directory existed, so the parameter
                // directory can be chosen even when the plain size directory is absent.
                tmpPath = tmpPath + "_" +panelParams;
                if (new File(tmpPath).exists()) {
                    PCFG_PATH = tmpPath;
                }
            }

        }
        Log.d(TAG, "init PCFG_PATH is  :  " + PCFG_PATH );



    }


    public static String getProperty(String key) {
        // Unknown keys give null.
        if (!mPropertyKeys.containsKey(key)) {
            return null;
        }
        return mPropertyKeys.get(key);
    }

    public static int getIntConfig(String key){
        String value = getProperty(key);
        if(value == null){
            return 0;
        }
        // A missing key gives 0; a non-numeric value makes parseInt throw NumberFormatException.
        return Integer.parseInt(value);
    }

    public static boolean getBoolProperty(String key){
        String value = getProperty(key);
        // True only for "true" in any letter case, so a missing key gives false.
        return Boolean.parseBoolean(value);
    }

    public static String getProperty(GeneralPropKey key) {
        // Uses the constant's name as the key, e.g. ROCONFIGDIR becomes "ROCONFIGDIR".
        return getProperty(key.toString());
    }

    public static List<String> getPropertyList() {
        // A copy, so changes to it do not reach the map.
        return new ArrayList<String>(mPropertyKeys.keySet());
    }

}
