/*
 * Holds column-to-string pairs for a database row and renders them as comma-separated col='value'
 * text.
 */
package com.obbetia.framework.skysdk.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SkyDBContentValues {
	private HashMap<String, String> values = null;

	public SkyDBContentValues() {
		values = new HashMap<String, String>();
	}	
	
	/**
	 * A repeated column replaces its earlier value; a null value is kept and later shown as bare
	 * null.
	 */
	public void put(String column, String value) {
		values.put(column, value);
	}
	
	public String get(String column) {
		return values.get(column);
	}
	
	public Set<String> getColumns() {
		return values.keySet();
	}
	
	/**
	 * Order follows the HashMap, not insertion order. For example, col1 set to 1111 renders as
	 * col1='1111', and a null value renders as col1=null without quotes.
	 */
	public String toString() {
		String str = "";
		boolean first = true;
		Iterator<Map.Entry<String, String>> it = values.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,String> entry = it.next();      
            if(first) {
            	first = false;
            } else {
            	str += ",";
            }
            str += entry.getKey();
            str += "=";
            if(entry.getValue() != null) {
            	str += "'" + entry.getValue() + "'";
            } else {
            	str += entry.getValue();
            }            
        }  
        
		return str;
	}
	
	public static void main(String[] args) {
		SkyDBContentValues values = new SkyDBContentValues();
		values.put("col1", "1111");
		values.put("col2", "2222");
		System.out.println("values=" + values.toString());
	}	
}
