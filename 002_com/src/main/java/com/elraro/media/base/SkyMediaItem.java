/*
 * Holds one media entry and round-trips it through Java object serialization: getBytes writes the
 * whole object, and the byte-array constructor reads one back and copies its fields. Flags such as
 * child presence and child id travel as strings in extra.
 */
package com.elraro.media.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class SkyMediaItem implements Serializable {

	private static final long serialVersionUID = -1385792082625L;

	public enum SkyMediaType {
		MOVIE,
		MUSIC,
		IMAGE,
		APP,
		LIVE,
		APK,
		ZIP,
		NULL
	};
	
	public SkyMediaType type = SkyMediaType.NULL; // 媒体类型标识,必须赋值
	public String id = "";
	public String url = ""; // 媒体URL ，必须赋值
	public String name = ""; //媒体名称
	public HashMap<String, String> extra = new HashMap<String, String>(); // 需要扩充的键值对
	
	public SkyMediaItem() {
	}
	
	/**
	 * Stores the flag as the text "true" or "false", since extra only holds strings.
	 */
	public void setNeedParse(boolean isNeed){
		if (isNeed) {
			this.extra.put("needParse", "true");
		} else {
			this.extra.put("needParse", "false");
		}  
	}

	/**
	 * On any read or cast failure the stack trace is printed and the fields keep their initial
	 * values, so a bad array yields an empty NULL-typed item rather than an exception.
	 */
	public SkyMediaItem(byte[] _bytes) {

		try {

			ByteArrayInputStream _byteInputStream = new ByteArrayInputStream(_bytes);
			ObjectInputStream _objectInputStream = new ObjectInputStream(_byteInputStream);
			SkyMediaItem _node = (SkyMediaItem)_objectInputStream.readObject();
			
			type 		= _node.type;
			name 		= _node.name;
			id 			= _node.id;
			url 	= _node.url;
			extra 		= _node.extra;
		}
		catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * 是否有下一级节点标志
	 * @return
	 */
	public boolean hasNext() {
		boolean has_next = false;

		if (null != extra && extra.size() > 0 && extra.containsKey("hasNext")) {
			try {
				// parseBoolean gives true only for "true" in any letter case; any other text,
				// including null, gives false.
				has_next = Boolean.parseBoolean(extra.get("hasNext"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return has_next;
	}
	
	/**
	 * 获得子节点id
	 * @return
	 */
	public String getChild_Id() {
		String id = "0";

		// Returns "0" when the key is absent, but a key mapped to null returns null.
		if (null != extra && extra.size() > 0 && extra.containsKey("child_id")) {
			try {
				id = extra.get("child_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return id;
	}
	
	public byte[] getBytes() {

		try {

			ByteArrayOutputStream _byteOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream _objectOutputStream = new ObjectOutputStream(_byteOutputStream);
			_objectOutputStream.writeObject(this);

			return _byteOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
