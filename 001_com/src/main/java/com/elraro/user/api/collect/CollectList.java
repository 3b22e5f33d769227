/*
 * Holds one page of collected items as raw byte arrays, plus the total count across all pages, and
 * converts itself to and from bytes with SkyObjectByteSerialzie.
 */
package com.elraro.user.api.collect;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.user.data.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectList implements Serializable{


	private static final long serialVersionUID = -4832798515859241100L;
	public int totalSize = 0;
	public List<byte[]> curPage;
	
	public CollectList() {
		this.curPage = new ArrayList<byte[]>();	
	}
	public CollectList(int totalSize, List<byte[]> curPage) {
		this.totalSize = totalSize;
		this.curPage = curPage;
	}
	public CollectList(byte[] bytes) {
		try {
			// Null or empty input leaves totalSize at 0 and curPage null, unlike the no-argument
			// constructor. A failed decode is logged and gives the same result.
			if (bytes == null || bytes.length == 0) return;
			CollectList infos = SkyObjectByteSerialzie.toObject(bytes, CollectList.class);
			if (infos != null) {
				totalSize = infos.totalSize;
				curPage = infos.curPage;
			}
		} catch (Exception e) {
			ULog.e("TCUser-api", "CollectList, Exception = " + e.getMessage());
		}
	}
	
	
	public byte[] getBytes() {
		return SkyObjectByteSerialzie.toBytes(this);
	}
	
}
