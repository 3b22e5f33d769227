/*
 * Holds one page of HistoryDomain entries with the total count across pages. Writing goes through
 * SkyObjectByteSerialzie. Reading uses a standard ObjectInputStream whose resolveClass only admits
 * classes under java.lang, java.util and the packages of this class and HistoryDomain, and it
 * rejects any other class named in the stream.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistoryDomainList implements Serializable {
	private static final long serialVersionUID = 5495057423494784793L;
	public int totalSize = 0;
	public List<HistoryDomain> curPage;
	
	public HistoryDomainList() {
		this.curPage = new ArrayList<HistoryDomain>();
	}
	public HistoryDomainList(int totalSize, List<HistoryDomain> curPage) {
		this.totalSize = totalSize;
		this.curPage = curPage;
	}
	public HistoryDomainList(byte[] bytes) {
		try {
			// Null bytes, a rejected class or any other read error is caught and logged, leaving
			// totalSize at 0 and curPage null.
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isExpectedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class in history list");
					}
					return super.resolveClass(desc);
				}
			};
			HistoryDomainList infos = (HistoryDomainList) ois.readObject();
			totalSize = infos.totalSize;
			curPage = infos.curPage;
		} catch (Exception e) {
			ULog.e("TCUser-api", "MemberInfoList, Exception = " + e.getMessage());
		}
	}
	
	
	public byte[] getBytes() {
		return SkyObjectByteSerialzie.toBytes(this);
	}
	
	private static boolean isExpectedClass(String name) {
		if (name == null) return false;
		// Array descriptors are unwrapped before the package check. For "[[Ljava.lang.String;" the
		// brackets are stripped and the leading L and trailing ; removed, so "java.lang.String" is
		// the name checked. A primitive array such as "[I" leaves a single letter and is admitted
		// at once.
		if (name.startsWith("[")) {
			while (name.startsWith("[")) name = name.substring(1);
			if (name.length() == 1) return true;
			if (name.startsWith("L") && name.endsWith(";")) {
				name = name.substring(1, name.length() - 1);
			} else {
				return false;
			}
		}
		return name.startsWith("java.lang.")
				|| name.startsWith("java.util.")
				|| name.startsWith(packagePrefix(HistoryDomainList.class))
				|| name.startsWith(packagePrefix(HistoryDomain.class));
	}
	
	/**
	 * Gives the package name with its trailing dot. For example,
	 * "com.elraro.user.data.HistoryDomainList" gives "com.elraro.user.data.".
	 */
	private static String packagePrefix(Class<?> cls) {
		String n = cls.getName();
		return n.substring(0, n.lastIndexOf('.') + 1);
	}
	
}
