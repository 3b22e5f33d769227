/*
 * Client side of a collection service. Each method packs its arguments into a MemberParams keyed
 * by name, sends those bytes through the inherited execCmd under a command string, and decodes the
 * reply. Boolean replies go through getBoolean, and a page reply becomes a CollectList through its
 * byte constructor. Each call logs its arguments under TAG, and the boolean calls also log their
 * result.
 */
package com.elraro.user.api.collect;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.api.SkyUserApiBase;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.ULog;

public class SkyCollectApi extends SkyUserApiBase {

	public final static String TAG = "TCUser-Collect";
	
	
	public SkyCollectApi(SkyApplication.SkyCmdConnectorListener listener) {
		super(listener);
	}

	/**
	 * 增加
	 * @param type
	 * @param contentUri
	 * @param content
	 * @return
	 */
	public boolean add(String type, String contentUri, byte[] content) {
		ULog.i(TAG, "add(), type = " + type + ", uri = " + contentUri);
		MemberParams params = new MemberParams();
		params.add("type", type);
		params.add("uri", contentUri);
		params.add("content", content);
		// The reply is the serialized result; add, delete, clear and isCollected all decode it
		// with getBoolean.
		byte[] data = execCmd("com.elraro.user.collect_add", params.getBytes());
		boolean result = getBoolean(data);
		ULog.i(TAG, "add(), result = " + result);
		return result;
	}
	
	/**
	 * 删除
	 * @param type
	 * @param contentUri
	 * @return
	 */
	public boolean delete(String type, String contentUri) {
		ULog.i(TAG, "delete(), type = " + type + ", uri = " + contentUri);
		MemberParams params = new MemberParams();
		// type and uri together name the entry, and add, delete and isCollected all send this same
		// pair of keys.
		params.add("type", type);
		params.add("uri", contentUri);
		byte[] data = execCmd("com.elraro.user.collect_delete", params.getBytes());
		boolean result = getBoolean(data);
		ULog.i(TAG, "delete(), result = " + result);
		return result;
	}
	
	/**
	 * 删除指定类型全部
	 * @param type
	 * @return
	 */
	public boolean clear(String type) {
		ULog.i(TAG, "clear(), type = " + type);
		MemberParams params = new MemberParams();
		params.add("type", type);
		byte[] data = execCmd("com.elraro.user.collect_clear", params.getBytes());
		boolean result = getBoolean(data);
		ULog.i(TAG, "clear(), result = " + result);
		return result;
	}
	
	/**
	 * 更新
	 * @param type
	 * @param contentUri
	 * @param content
	 * @return
	 */
	public boolean update(String type, String contentUri, byte[] content) {
		ULog.i(TAG, "update(), 未实现接口 ");
		
		
		return false;
	}
	
	/**
	 * 分页(查询)
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public CollectList getByPage(String type, int pageIndex, int pageSize) {
		ULog.i(TAG, "getByPage(), type = " + type + ", pageIndex = " + pageIndex + ", pageSize = " + pageSize);
		MemberParams params = new MemberParams();
		params.add("type", type);
		params.add("pageIndex", pageIndex);
		params.add("pageSize", pageSize);
		byte[] data = execCmd("com.elraro.user.collect_get", params.getBytes());
		// A null or empty reply yields a CollectList with totalSize 0 and a null curPage, so
		// callers must check curPage before reading it.
		return new CollectList(data);
	}
	
	/**
	 * 用来判断是否已经收藏了此项
	 * @param type
	 * @param contentUri
	 * @return
	 */
	public boolean isCollected(String type, String contentUri) {
		ULog.e(TAG, "isCollected(), type = " + type + ", uri = " + contentUri);
		MemberParams params = new MemberParams();
		params.add("type", type);
		params.add("uri", contentUri);
		byte[] data = execCmd("com.elraro.user.collect_sign", params.getBytes());
		boolean flag = getBoolean(data);
		ULog.i(TAG, "isCollected, result = " + flag);
		return flag;
	}
	
	
	/**
	 * Returns false for a null or empty reply, so a missing answer reads the same as a negative
	 * one. Otherwise the bytes are decoded as a boolean with SkyObjectByteSerialzie.
	 */
	private boolean getBoolean(byte[] data) {
		if (data != null && data.length > 0) {
			return SkyObjectByteSerialzie.toObject(data, boolean.class);
		}
		return false;
	}
	

}
