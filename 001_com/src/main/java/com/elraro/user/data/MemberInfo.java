/*
 * Holds one media entry as strings plus an extra map, and can rebuild itself from serialized
 * bytes. The byte constructor reads through an ObjectInputStream that refuses any class
 * isExpectedClass does not accept, then copies every field from the object it reads. On any
 * failure it logs and keeps the defaults.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemberInfo implements Serializable{
	private static final long serialVersionUID = -7950970555992185887L;

	public String type = "";
	public String uri = "";
	public String name = "";
	public String icon = "";
	public String curTime = "";
	public String totalTime = "";
	/**
	 * Defaults to the creation time in milliseconds as text; isSame compares it as a string.
	 */
	public String timestamp = String.valueOf(System.currentTimeMillis());
	public Map<String, String> extra = new HashMap<String, String>();
	
	public MemberInfo(){
	}
	
	/**
	 * Every exception, including a rejected class or a wrong cast, is caught here, so a bad buffer
	 * yields default field values instead of an error.
	 */
	public MemberInfo(byte[] buffer) {
		try {
			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(buffer);
			ObjectInputStream objInputStream = new ObjectInputStream(byteInputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String className = desc.getName();
					if (!isExpectedClass(className)) {
						throw new InvalidClassException(className, "unexpected class in MemberInfo data");
					}
					return super.resolveClass(desc);
				}
			};
			MemberInfo info = (MemberInfo) objInputStream.readObject();
			
			this.curTime = info.curTime;
			this.extra = info.extra;
			this.icon = info.icon;
			this.uri = info.uri;
			this.name = info.name;
			this.timestamp = info.timestamp;
			this.totalTime = info.totalTime;
			this.type = info.type;
		} catch (Exception e) {
			Logger.e("Exception = " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts only the MemberInfo, String, HashMap and LinkedHashMap names; resolveClass throws
	 * InvalidClassException for anything else before resolving it.
	 */
	static boolean isExpectedClass(String className) {
		return MemberInfo.class.getName().equals(className)
				|| String.class.getName().equals(className)
				|| HashMap.class.getName().equals(className)
				|| java.util.LinkedHashMap.class.getName().equals(className);
	}
	
	public String getProvider(){
		// Null when the extra map has no "content_providers" entry.
		return extra.get("content_providers");
	}
	
	/**
	 * Two entries count as the same when uri and timestamp match; name, the time fields and extra
	 * are ignored.
	 */
	public boolean isSame(MemberInfo info) {
		if (info == null) {
			return false;
		}
		
		if (!uri.equals(info.uri)) {
			ULog.e("TCUser-api", "isSame, uri = " + uri + ", " + info.uri);
			return false;
		}
		
		if (!timestamp.equals(info.timestamp)) {
			ULog.e("TCUser-api", "isSame, timestamp = " + timestamp + ", " + info.timestamp);
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		return "MemberInfo [type=" + type + ", uri=" + uri + ", name=" + name
				+ ", icon=" + icon + ", curTime=" + curTime + ", totalTime="
				+ totalTime + ", timestamp=" + timestamp + ", extra="
				+ SkyJSONUtil.getInstance().compile(extra) + "]";
	}
}
