/*
 * Parses an XML file into a DOM Document with default factory settings; any failure prints a stack
 * trace and returns null.
 */
package com.obbetia.framework.skysdk.properties;

import org.w3c.dom.Document;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

public class SkyXmlHelper {
    /**
     * @return the parsed document, or null when the file cannot be read or parsed
     */
    public static Document createDocFromFile(String path) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
