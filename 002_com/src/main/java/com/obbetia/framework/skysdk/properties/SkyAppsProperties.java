/*
 * Builds, once at class initialization, a map from package name to value taken from app_config.xml
 * in the general config directory. It then overlays the same file from the product config
 * directory, whose entries replace general ones with the same package. The getters only look keys
 * up in that map and convert the text to int or boolean.
 */
package com.obbetia.framework.skysdk.properties;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkyAppsProperties {
    /**
     * Filled during class initialization, so changes to the files after that are not seen.
     */
    private static HashMap<String, String> mPropertyKeys = loadConfig();

    private static HashMap<String, String> loadConfig() {
        String configDocPath;
        String mNamekey = "package";
        String mValueKey = "value";
        HashMap<String, String> mProperties = new HashMap<String, String>();
        configDocPath = getGeneralAppConfigPath();
        File appconfigFile = new File(configDocPath);
        // Without the general file the map stays empty, and the product file is not read either.
        if (!appconfigFile.exists()) {
            return mProperties;
        }
        Document doc = SkyXmlHelper.createDocFromFile(configDocPath);
        // skip leading text and comment nodes to reach the root element
        Node root = doc.getFirstChild();
        while (root != null
                && (root.getNodeName().equals("#text") || root.getNodeName().equals("#comment"))) {
            root = root.getNextSibling();
        }
        if (root == null) {
            SkyLogger.e("lw", "Read " + configDocPath + " file error!");
            return mProperties;
        }
        // Only direct children of the root are read; nested elements are ignored.
        NodeList items = root.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            Node item = items.item(i);
            if (item.getNodeName() == null || item.getNodeName().equals("#text")
                    || item.getNodeName().equals("#comment")) {
                continue;
            }
            // Items lacking a package or a value attribute are skipped.
            if (item.getAttributes().getNamedItem(mNamekey) != null && item.getAttributes().getNamedItem(mValueKey) != null
                    && mProperties != null) {
                // A later item with the same package overwrites an earlier one, e.g. package "a"
                // with value "1" and then "2" leaves "2".
                mProperties.put(item.getAttributes().getNamedItem(mNamekey).getNodeValue(),
                        item.getAttributes().getNamedItem(mValueKey).getNodeValue());
            }
        }

        // Reached only when the general file exists and has a root element; a missing or rootless
        // product file keeps the general values.
        String productpath = getProductAppConfigPath();
        File productfile = new File(productpath);
        if (!productfile.exists()) {
            return mProperties;
        }
        Document productdoc = SkyXmlHelper.createDocFromFile(productpath);
        Node productroot = productdoc.getFirstChild();
        while (productroot != null
                && (productroot.getNodeName().equals("#text") || productroot.getNodeName().equals("#comment"))) {
            productroot = productroot.getNextSibling();
        }
        if (productroot == null) {
            return mProperties;
        }
        NodeList productitems = productroot.getChildNodes();
        for (int i = 0; i < productitems.getLength(); i++) {
            Node item = productitems.item(i);
            if (item.getNodeName() == null || item.getNodeName().equals("#text")
                    || item.getNodeName().equals("#comment")) {
                continue;
            }
            if (item.getAttributes().getNamedItem(mNamekey) != null && item.getAttributes().getNamedItem(mValueKey) != null
                    && mProperties != null) {
                mProperties.put(item.getAttributes().getNamedItem(mNamekey).getNodeValue(),
                        item.getAttributes().getNamedItem(mValueKey).getNodeValue());
            }
        }

        return mProperties;
    }

    private static String getGeneralAppConfigPath() {
        // Joins the directory from SkyGeneralProperties with the file name, e.g.
        // "/system/pcfg/config" gives "/system/pcfg/config/app_config.xml".
        return SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROCONFIGDIR)
                + File.separator + "app_config.xml";
    }


    private static String getProductAppConfigPath(){
        return SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROPRODUCTCONFIGDIR)
                + File.separator + "app_config.xml";
    }

    public static String getProperty(String key) {
        if (!mPropertyKeys.containsKey(key)) {
            return null;
        }
        return mPropertyKeys.get(key);
    }

    public static int getIntProperty(String key){
        String value = getProperty(key);
        if (value  == null){
            return 0;
        }
        // A missing key gives 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(value);
    }

    public static boolean getBoolProperty(String key){
        String value = getProperty(key);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key
        // gives false.
        return Boolean.parseBoolean(value);
    }

    public static List<String> getPropertyList() {
        // A copy, so changing it does not touch the map.
        return new ArrayList<String>(mPropertyKeys.keySet());
    }

}
