/*
 * Groups the history entries of one date with its display label, week text and an entry count.
 * Entries are added with addLine, replaceLine or addMemberInfo, and only addMemberInfo changes
 * resCount. isSame compares two groups field by field and then entry by entry. The group converts
 * to and from bytes with SkyObjectByteSerialzie.
 */
package com.elraro.user.data;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HistorySubTree implements Serializable {
	private static final long serialVersionUID = 5677148864673355505L;
	
	public String date;
	public String dateTap;
	public String dateWeek;
	public int resCount;
	public List<HistoryDomain> resList;
	
	public HistorySubTree() {
		resList = new ArrayList<HistoryDomain>();
	}
	
	public HistorySubTree(byte[] bytes) {
		// resList stays null here if decoding returns null, unlike in the other constructors.
		HistorySubTree sub = SkyObjectByteSerialzie.toObject(bytes, HistorySubTree.class);
		if (sub != null) {
			this.date = sub.date;
			this.dateTap = sub.dateTap;
			this.dateWeek = sub.dateWeek;
			this.resCount = sub.resCount;
			this.resList = sub.resList;
		}
	}
	public HistorySubTree(String date, String tap, String week, int resCount) {
		this();
		this.date = date;
		this.dateTap = tap;
		this.dateWeek = week;
		this.resCount = resCount;
	}
	
	public void addLine(List<HistoryDomain> list) {
		resList.addAll(list);
	}
	
	/**
	 * Starts at index lineNum * count and, in order, overwrites each entry whose provider matches
	 * the provider of the first new entry, then appends any new entries left over. Nothing happens
	 * when resList has no more than start entries. Example: 15 entries with lineNum 2 and count 6
	 * give start 12; if two of indices 12 to 14 match and list has 3 entries, two are replaced in
	 * place and the third is appended. list must be non-empty.
	 */
	public void replaceLine(int lineNum, int count, List<HistoryDomain> list) {
		
		String provider = list.get(0).getProvider();
		int start = lineNum * count;
		int total = resList.size();
		if (total > start) {
			int num = 0;
			for (int i = start; i < total && num < list.size(); i++) {
				HistoryDomain domain = resList.get(i);
				String domainProvider = domain.getProvider();
				if (domainProvider.equals(provider)) {
					resList.remove(i);
					resList.add(i, list.get(num));
					num ++;
				}
			}
			if (num < list.size()) {
				resList.addAll(list.subList(num, list.size()));
			}
		}
	}
	
	
	public void addMemberInfo(int index, HistoryDomain info) {
		resList.add(index, info);
		resCount ++;
	}
	
	public void print() {
		ULog.e("TCUser-api", this.dateTap + ", " + this.date + ", " + dateWeek + ", count = " + resCount);
		
		if (resList != null) {
			ULog.e("TCUser-api", ", resList size = " + resList.size());
		} else {
			ULog.e("TCUser-api", ", resList is null");
		}
	}
	
	
	public byte[] getBytes() {
		return SkyObjectByteSerialzie.toBytes(this);
	}

	
	
	public boolean isSame(HistorySubTree other) {
		
		if (other == null) {
			ULog.e("TCUser-api", "sub isSame, new is null");
			return false;
		}
		
		if (this.date == null || !this.date.equals(other.date)) {
			ULog.e("TCUser-api", "sub isSame, date = " + this.date + ", " + other.date);
			return false;
		}
		
		if (this.resCount != other.resCount) {
			ULog.e("TCUser-api", "sub isSame, resCount = " + this.resCount + ", " + other.resCount);
			return false;
		}
		if (this.resList == null || other.resList == null || this.resList.size() != other.resList.size()) {
			ULog.e("TCUser-api", "sub isSame, size = " + (this.resList == null ? null : this.resList.size()) + ", "
					+ (other.resList == null ? null : other.resList.size()));
			return false;
		}
		// Two empty lists compare as equal, and dateTap and dateWeek are not compared.
		boolean result = false;
		for (int i = 0; i < this.resList.size(); i++) {
			HistoryDomain info1 = this.resList.get(i);
			HistoryDomain info2 = other.resList.get(i);
			result = info1.isSame(info2);
			if (!result) return false;
		}
		return true;
	}
	
}
