/*
 * Keeps a viewing history as a list of per-date groups (HistorySubTree), each holding
 * HistoryDomain records, and answers paged queries filtered by type and provider. addDomain and
 * insert put a record in the group for its date, and call addNewSub to create a group when none
 * exists. Groups therefore run from the greatest date string down, and records within a group run
 * from the newest createTime down. dayCount mirrors the number of groups: addNewSub raises it,
 * removeByIndexes lowers it, clear resets it and check recomputes it. Writers lock on the subTree
 * list itself, the same monitor a Collections.synchronizedList wrapper uses.
 */
package com.elraro.user.data;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HistoryTree implements Serializable{
	private static final long serialVersionUID = 6472821714793728887L;
	public int dayCount;
	public List<HistorySubTree> subTree;
	
	/**
	 * Orders records newest first: a larger createTime sorts earlier, and equal times compare as
	 * 0. check uses it to re-sort merged groups.
	 */
	@Deprecated
	private class SortByTime implements Comparator<HistoryDomain>{
		@Override
		public int compare(HistoryDomain s1, HistoryDomain s2) {
			if (s1.getCreateTime() < s2.getCreateTime()) {
				return 1;
			} else if (s1.getCreateTime() > s2.getCreateTime()) {
				return -1;
			} 
			return 0;
		}
	}
	
	/**
	 * Only this constructor wraps the list with Collections.synchronizedList; the other two keep
	 * whatever list they are given.
	 */
	public HistoryTree(){
		subTree = Collections.synchronizedList(new ArrayList<HistorySubTree>());
	}
	
	/**
	 * Copies the fields out of a deserialized HistoryTree; if SkyObjectByteSerialzie returns null,
	 * dayCount stays 0 and subTree stays null.
	 */
	public HistoryTree(byte []buffer){
		HistoryTree info = SkyObjectByteSerialzie.toObject(buffer, HistoryTree.class);
		if (info != null) {
			this.dayCount = info.dayCount;
			this.subTree = info.subTree;
		}
	}
	
	/**
	 * Keeps historyList as given, without copying it; getPage builds its result through this
	 * constructor.
	 */
	public HistoryTree(int dayCount, List<HistorySubTree> historyList){
		this.dayCount = dayCount;
		this.subTree = historyList;
	}
	
	/**
	 * Walks the groups from the front. A group whose date string compares lower than the record's
	 * date gets a new group inserted before it. An equal date places the record ahead of the first
	 * item with an equal or older createTime, so items at 900 and 500 plus a new record at 700 put
	 * it at position 1. Takes no lock itself.
	 */
	public void addDomain(HistoryDomain domain){
		long time = domain.getCreateTime();
		String date = HistoryTimeUtil.getDate(time);
		
		for (int i = 0; i < subTree.size(); i ++) {
			HistorySubTree tree = subTree.get(i);
			if (date.compareTo(tree.date) > 0) {
				addNewSub(i, domain);
				return;
			} else if (date.compareTo(tree.date) == 0){
				int index = 0;
				for (index = 0; index < tree.resList.size(); index ++) {
					if (time >= tree.resList.get(index).getCreateTime()) {
						tree.addMemberInfo(index, domain);
						return;
					}
				}
				// index equals resList.size() here, so a record older than every item in the group
				// is appended.
				tree.addMemberInfo(index, domain);
				return;
			}
		}
		
		// Reached only when every group has a greater date, so the new group goes at the end.
		addNewSub(subTree.size(), domain);
	}
	
	/**
	 * Appends the groups as given, without merging equal dates or changing dayCount; check can
	 * fold duplicate dates later.
	 */
	public void addPage(List<HistorySubTree> subList){
		synchronized (subTree) {
			subTree.addAll(subList);
		}
	}
	
	public void addLine(HistorySubTree subTree){
		if (subTree != null) {
			addLine(subTree.date, subTree.resList);
		}
	}
	
	/**
	 * Passes infoList to every group whose date equals the given one; a group with a null date
	 * never matches.
	 */
	public void addLine(String date, List<HistoryDomain> infoList){
		for (HistorySubTree tmpTree : subTree) {
			if (tmpTree != null && tmpTree.date != null && tmpTree.date.equals(date)) {
				synchronized (subTree) {
					tmpTree.addLine(infoList);
				}
			}
		}
	}
	
	/**
	 * Returns up to lineCount groups starting at unfiltered group position page * lineCount. A
	 * group with no record passing the filter is skipped and does not use up a slot. Example: page
	 * 2 with lineCount 5 gives start 10, so a tree of 10 groups yields null.
	 */
	public HistoryTree getPage(String type, String provider, int page, int lineCount, int objectCount){
		int start = page * lineCount;
		int end = start + lineCount;
		
		int size = subTree.size();
		
		SkyLogger.i("TCUser-api", "getPage, start = " + start + ", end = " + end + ", size = " + size);
		if (size <= start) {
			return null;
		}
		
		HistorySubTree newTree = null;
		InfoFilter filter = new InfoFilter(type, provider);
		
		List<HistorySubTree> subList = new ArrayList<HistorySubTree>();
		// Iterates a snapshot, so a concurrent insert or removal cannot shift positions mid-scan;
		// the returned groups are new objects but share their records with this tree.
		List<HistorySubTree> copyList = new ArrayList<HistorySubTree>(subTree);
		
		for (int i = start; i < copyList.size(); i ++) {
			HistorySubTree tmpSubTree = copyList.get(i);
			int count = 0;
			List<HistoryDomain> infoList = new ArrayList<HistoryDomain>();
			
			for (int j = 0; j < tmpSubTree.resList.size(); j ++) {
				HistoryDomain tmpInfo = tmpSubTree.resList.get(j);
				
				if (filter.match(tmpInfo.getType(), tmpInfo.getProvider())) {
					if (infoList.size() < objectCount) {
						infoList.add(tmpInfo);	
					}
					
					count ++;
				}
			}
			
			if (infoList.isEmpty()) {
				continue;
			}
			
			if (subList.size() < lineCount) {
				// Each returned group holds at most objectCount records, but its resCount is the
				// full match count for that day.
				newTree = new HistorySubTree(tmpSubTree.date, tmpSubTree.dateTap, tmpSubTree.dateWeek, count);
				newTree.resList.addAll(infoList);
				subList.add(newTree);
			} else {
				break;
			}
		}
		
		// The returned dayCount is the filtered day total over the whole tree, not the number of
		// groups on this page.
		int daysCount = getDaysCount(type, provider);
		return new HistoryTree(daysCount, subList);
	}
	
	/**
	 * Counts the groups that hold at least one matching record; the inner break stops at the first
	 * match, so each day counts once.
	 */
	private int getDaysCount(String type, String provider){
		InfoFilter filter = new InfoFilter(type, provider);
		
		int daysCount = 0;
		
		for (int i = 0; i < subTree.size(); i ++) {
			HistorySubTree subTree = this.subTree.get(i);
			
			for (int j = 0; j < subTree.resList.size(); j++) {
				HistoryDomain tmpInfo = subTree.resList.get(j);
				
				if (filter.match(tmpInfo.getType(), tmpInfo.getProvider())) {
					daysCount ++;
					break;
				}
			}
		}
		
		SkyLogger.i("TCUser-api", "getCount, type = " + type + ", provider = " + provider + ", count = " + daysCount);
		
		return daysCount;
	}
	
	/**
	 * Pages inside the first group whose date equals date. start = linePage * lineCount is an
	 * unfiltered position in resList, and from there up to lineCount matching records are
	 * gathered. Example: linePage 1 with lineCount 20 starts at item 20 and scans until 20 matches
	 * or the end. resCount is copied from the source group. Returns null when no group has that
	 * date, and an empty group when start is past the end.
	 */
	public HistorySubTree getLine(String type, String provider, String date, int linePage, int lineCount){
		InfoFilter filter = new InfoFilter(type, provider);
		
		HistorySubTree newTree = null;
		for (HistorySubTree tmpTree : subTree) {
			SkyLogger.i("TCUser-api", "getLine, date = " + date);
			if (tmpTree != null && tmpTree.date != null && tmpTree.date.equals(date)) {
				newTree = new HistorySubTree(tmpTree.date, tmpTree.dateTap, tmpTree.dateWeek, tmpTree.resCount);
				
				int start = linePage * lineCount;
				int end = start + lineCount;
				List<HistoryDomain> infoList = new ArrayList<HistoryDomain>();
				
				SkyLogger.i("TCUser-api", "getLine, start = " + start + ", end = " + end + ", size = " + tmpTree.resList.size());
				if (tmpTree.resList != null && tmpTree.resList.size() > start) {
					int count = 0;
					
					for (int i = start; i < tmpTree.resList.size(); i ++) {
						if (count < lineCount) {
							HistoryDomain tmpInfo = tmpTree.resList.get(i);
							
							if (filter.match(tmpInfo.getType(), tmpInfo.getProvider())) {
								count ++;
								infoList.add(tmpInfo);								
							}
						} else {
							break;
						}
					}
					
					newTree.resList.addAll(infoList);
				}
				
				newTree.print();
				return newTree;
			}
		}
		
		return newTree;
	}
	
	@Deprecated
	public HistoryDomainList getList(String type, String provider, int page, int maxSize){
		InfoFilter filter = new InfoFilter(type, provider);
		
		List<HistoryDomain> list = new ArrayList<HistoryDomain>();
		
		int size = 0;
		for (HistorySubTree tmpSubTree : subTree) {
			if (tmpSubTree != null && tmpSubTree.resList != null) {
				for (HistoryDomain tmpDomain : tmpSubTree.resList) {
					if (filter.match(tmpDomain.getType(), tmpDomain.getProvider())) {
						if (list.size() < maxSize) {
							list.add(tmpDomain);
						} 
						
						size ++;
					}
				}
			}
		}
		
		return new HistoryDomainList(size, list);
	}
	
	@Deprecated
	public List<HistoryDomain> getUnfinished(String type, String provider, int maxSize) {
		InfoFilter filter = new InfoFilter(type, provider);
		
		List<HistoryDomain> list = new ArrayList<HistoryDomain>();
		
		for (HistorySubTree tmpSubTree : subTree) {
			if (tmpSubTree != null && tmpSubTree.resList != null) {
				for (HistoryDomain tmpDomain : tmpSubTree.resList) {
					if (filter.match(tmpDomain.getType(), tmpDomain.getProvider()) && isUnfinished(tmpDomain)) {
						list.add(tmpDomain);
						
						if (list.size() >= maxSize) {
							return list;
						}
					}
				}
			}
		}
		
		return list;
	}
	
	@Deprecated
	public HistoryDomain getByResId(String resId, String provider){
		HistoryDomain info = getByRsPath(resId);
		if (info != null) {
			String tmpResId = info.getRsPath();
			String tmpProvider = info.getProvider();
			
			if ((tmpResId == null || !tmpResId.contains(provider)) && (tmpProvider == null || !tmpProvider.equals(provider))) {
				SkyLogger.i("TCUser-api", "getByResId, >> reset history domain");
				SkyLogger.i("TCUser-api", "getByResId, >> rsPath = " + tmpResId);
				SkyLogger.i("TCUser-api", "getByResId, >> provider = " + tmpProvider);
				
				info = null;
			}
		}
		
		return info;
	}
	
	@Deprecated
	public HistoryDomain getByRsPath(String rsPath) {
		int []index = getIndex(rsPath);
		if (index != null) {
			return subTree.get(index[0]).resList.get(index[1]);
		}
	
		return null;
	}
	
	@Deprecated
	private boolean isUnfinished(HistoryDomain info) {
		SkyLogger.i("TCUser-api", "isUnfinished, " 
				+ info.getTitle() + ", total " + info.getTotalLength() + ", pos = " + info.getPoint());
		
		int total = ByteUtil.pasreInt(info.getTotalLength());
		if (total > 0) {
			int pos = ByteUtil.pasreInt(info.getPoint());
			
			if (pos * 100 / total >= 99) {
				return false;
			}
		}
		
		return true;
	}
	
	@Deprecated
	public void insert(HistoryDomain domain, boolean isRandomInsert){
		synchronized(subTree){
			// An empty tree always gets a new first group, whatever the insert mode.
			if (subTree.isEmpty()) {
				addNewSub(0, domain);
				return;
			}
			
			long time = domain.getCreateTime();
			String date = HistoryTimeUtil.getDate(time);
			
			SkyLogger.i("TCUser-api", " == before insert, date = " + date);
			
			// A record with no date string joins the last group if that group's date is empty;
			// otherwise it starts a new group at the end.
			if (TextUtils.isEmpty(date)) {
				HistorySubTree lastSubTree = subTree.get(subTree.size() - 1);
				if (lastSubTree != null && "".equals(lastSubTree.date)) {
					lastSubTree.addMemberInfo(0, domain);
				} else {
					addNewSub(subTree.size(), domain);
				}
				
				return;
			}
			
			// Places the record as addDomain does, but skips null groups. If no group has an equal
			// or lower date, index ends at subTree.size() and the record is appended as a new
			// group.
			if (isRandomInsert) {//insert by create time
				int index = 0;
				
				for (index = 0; index < subTree.size(); index ++) {
					HistorySubTree tmpSubTree = subTree.get(index);
					if (tmpSubTree == null) {
						continue;
					}
					
					if (date.compareTo(tmpSubTree.date) > 0) {//new line;
						addNewSub(index, domain);
						return;
					} else if (date.compareTo(tmpSubTree.date) == 0){//same date, insert before the first older item;
						int i = 0;
						
						for (i = 0; i < tmpSubTree.resList.size(); i ++) {
							if (time >= tmpSubTree.resList.get(i).getCreateTime()) {
								tmpSubTree.addMemberInfo(i, domain);
								return;
							}
						}
						
						tmpSubTree.addMemberInfo(i, domain);
						return;
					} 
				}
				
				addNewSub(index, domain);
				return;
			} else {//add before
				// Front insert: the record joins the first group when the dates match or when
				// HistoryTimeUtil.hasSync() is false; otherwise it starts a new first group.
				HistorySubTree subTree = this.subTree.get(0);
				
				SkyLogger.i("TCUser-api", "firstTree , date = " + subTree.date);
				if (!HistoryTimeUtil.hasSync() || date.equals(subTree.date)) {
					subTree.addMemberInfo(0, domain);
				} else {
					addNewSub(0, domain);
				}
			}
		}
	}
	
	/**
	 * Builds a one-record group whose date, dateTap and dateWeek are the first three entries of
	 * HistoryTimeUtil.getDates, in that order. resCount starts at 1 to match the single item.
	 */
	private void addNewSub(int index, HistoryDomain info){
		String []dates = HistoryTimeUtil.getDates(info.getCreateTime());
		HistorySubTree newTree = new HistorySubTree(dates[0], dates[1], dates[2], 1);
		newTree.resList.add(info);
		
		synchronized (subTree) {
			subTree.add(index, newTree);
			dayCount ++;
		}
	}
	
	@Deprecated
	public boolean remove(long hid){
		int []index = getIndex(hid);
		if (index != null) {
			HistoryDomain domain = removeByIndexes(index);
			SkyLogger.i("TCUser-api", "remove history cache = " + domain.getTitle() + ", " + domain.getRsPath());
			
			return true;
		}
		
		return false;
	}
	
	@Deprecated
	public boolean remove(HistoryDomain info) {
		if (info == null) return false;
		
		if (info.getHistoryId() > 0) {
			return remove(info.getHistoryId());
		} else if (!TextUtils.isEmpty(info.getRsPath())) {
			return remove(info.getRsPath());
		} else {
			return false;
		}
	}
	
	/**
	 * Removes only the first record whose rsPath contains the rsPath as trimmed by getIndex.
	 */
	public boolean remove(String rsPath){
		int []index = getIndex(rsPath);
		if (index != null) {
			removeByIndexes(index);
			return true;
		}
		
		return false;
	}
	
	@Deprecated
	public HistoryDomain removeNew(String rsPath){
		int []index = getIndex(rsPath);
		if (index != null) {
			return removeByIndexes(index);
		}
		
		return null;
	}
	
	/**
	 * index must come from getIndex with no removal in between, since a removal shifts later
	 * positions. The group is removed when resCount reaches 0, not when resList empties, and
	 * dayCount is lowered with it.
	 */
	private HistoryDomain removeByIndexes(int []index) {
		HistoryDomain domain = null;
		
		synchronized (subTree) {
			HistorySubTree tmpSubTree = subTree.get(index[0]);
			domain = tmpSubTree.resList.remove(index[1]);
			
			tmpSubTree.resCount --;
			if (tmpSubTree.resCount <= 0) {
				subTree.remove(index[0]);
				dayCount --;
			}
		}
		
		return domain;
	}
	
	public void clear(){
		synchronized (subTree) {
			dayCount = 0;
			subTree.clear();
		}
	}
	
	@Deprecated
	public List<String> clearByType(String type, String provider) {
		List<String> removeList = new ArrayList<String>();
		
		if (!ByteUtil.isAllType(type) || !ByteUtil.isAllType(provider)) {
			InfoFilter filter = new InfoFilter(type, provider);
			
			// Both loops run backward, so each removal only shifts positions that were already
			// visited.
			for (int i = subTree.size() - 1; i >= 0; i --) {
				HistorySubTree tmpSubTree = subTree.get(i);
				for (int j = tmpSubTree.resList.size() - 1; j >= 0; j --) {
					HistoryDomain domain = tmpSubTree.resList.get(j);
					if (filter.match(domain.getType(), domain.getProvider())) {
						int []index = {i, j};
						removeByIndexes(index);
						removeList.add(domain.getRsPath());
					}
				}
			}
		} else {
			clear();
		}
		
		return removeList;
	}
	
	@Deprecated
	public HistoryDomain getFirstItem(){
		if (subTree == null || subTree.isEmpty()) {
			return null;
		}
		
		if (!subTree.get(0).resList.isEmpty()) {
			return subTree.get(0).resList.get(0);
		}
		
		return null;
	}
	
	public byte[] getBytes(){
		return ByteUtil.getBytes(this);
	}
	
	@Deprecated
	public HistorySubTree getByDate(String date){
		for (HistorySubTree tree : subTree) {
			if (tree != null && tree.date != null && tree.date.equals(date)) {
				return tree;
			}
		}
		
		return null;
	}
	
	@Deprecated
	public boolean isSame(HistoryTree tree){
		if (tree == null) {
			SkyLogger.e("TCUser-api", "0isSame, oldTree is null");
			return false;
		}
		
		if (dayCount != tree.dayCount) {
			SkyLogger.e("TCUser-api", "0isSame, dayCount = " + dayCount +  ", " + tree.dayCount);
			return false;
		}
		
		if (subTree.size() != tree.subTree.size()) {
			SkyLogger.e("TCUser-api", "0isSame, size = " + subTree.size() +  ", " + tree.subTree.size());
			return false;
		}
		
		for (int i = 0; i < subTree.size(); i ++) {
			HistorySubTree tmpTree = subTree.get(i);
			boolean result = tmpTree.isSame(tree.subTree.get(i));
			if (!result) {
				return result;
			}
		}
		
		return true;
	}
	
	public void print(String fun){
		if (subTree != null) {
			SkyLogger.i("TCUser-api", fun + "=== dayCount, count = " + dayCount + ", size = " + subTree.size());
			
			for (int i = 0; i < subTree.size(); i ++) {
				HistorySubTree tmpTree = subTree.get(i);
				SkyLogger.e("TCUser-api", "=== " + i + " subTree, resCount = " + tmpTree.resCount + ", size = " + tmpTree.resList.size() + ", " + tmpTree.date + ", " + tmpTree.dateWeek + ", " + tmpTree.dateTap);
			}
		} else {
			SkyLogger.e("TCUser-api", "=== dayCount = " + dayCount + ", subTree is null");
		}
	}
	
	/**
	 *@return null or int[2], int[0] --> subTree, int[1] --> resList 
	 */
	public int[] getIndex(String rsPath) {
		if (TextUtils.isEmpty(rsPath)) {
			return null;
		}
		
		for (int i = 0; i < subTree.size(); i ++) {
			rsPath = ByteUtil.cutRsPathTail(rsPath);
			
			HistorySubTree tmpSubTree = subTree.get(i);
			for (int j = 0; j < tmpSubTree.resList.size(); j ++) {
				String tmpRsPath = tmpSubTree.resList.get(j).getRsPath();
				
				if (tmpRsPath != null && tmpRsPath.contains(rsPath)) {
					int []index = {i, j};
					return index;
				}
			}
		}
		
		return null;
	}
	
	/**
	 *@return null or int[2], int[0] --> subTree, int[1] --> resList 
	 */
	public int[] getIndex(long hid){
		// Matches historyId exactly and returns the first hit in list order.
		for (int i = 0; i < subTree.size(); i ++) {
			HistorySubTree tmpSubTree = subTree.get(i);
			for (int j = 0; j < tmpSubTree.resList.size(); j ++) {
				if (hid == tmpSubTree.resList.get(j).getHistoryId()) {
					int []index = {i, j};
					return index;
				}
			}
		}
		
		return null;
	}
	
	@Deprecated
	public void removeByTime(long seconds) {
		String date = HistoryTimeUtil.getDate(seconds);
		
		if (TextUtils.isEmpty(date)) {
			return;
		}
		
		if (subTree != null) {
			for (int i = 0; i < subTree.size(); i ++) {
				HistorySubTree tmpSubTree = subTree.get(i);
				
				if (date.equals(tmpSubTree.date)) {
					List<String> removeList = new ArrayList<String>();
					
					for (int j = tmpSubTree.resList.size() - 1; j >= 0; j --) {
						if (tmpSubTree.resList.get(j).getCreateTime() >= seconds) {
							int []index = {i, j};
							HistoryDomain removeItem = removeByIndexes(index);
							
							if (removeItem != null) {
								removeList.add(removeItem.getTitle());
							}
						}
					}
					
					SkyLogger.i("TCUser-api", "remove, " + SkyJSONUtil.getInstance().compile(removeList));
					break;
				}
			}
		}
	}
	
	@Deprecated
	public void check() {
		long time = System.currentTimeMillis();
		
		if (subTree != null && !subTree.isEmpty()) {
			if (dayCount < subTree.size()) {
				SkyLogger.e("TCUser-api", "check history, count = " + dayCount + ", size = " + subTree.size());
				
				Map<String, List<Integer>> subTreeMap = new HashMap<String, List<Integer>>();
				
				for (int i = 0; i < subTree.size(); i ++) {
					HistorySubTree tmpSubTree = subTree.get(i);
					
					List<Integer> subList = subTreeMap.get(tmpSubTree.date);
					
					if (subList == null) {
						subList = new ArrayList<Integer>();
						subTreeMap.put(tmpSubTree.date, subList);
					}
					
					subList.add(i);
				}
				
				try {
					// the indexes in subTreeMap refer to this copy, subTree shrinks while merging
					List<HistorySubTree> copyList = new ArrayList<HistorySubTree>(subTree);
					Set<String> keys = subTreeMap.keySet();
					for (String key : keys) {
						List<Integer> subList = subTreeMap.get(key);
						
						if (subList != null && subList.size() >= 2) {
							synchronized (subTree) {
								// The first group of each date keeps its place; later ones are
								// removed by object rather than by position.
								HistorySubTree firstTree = copyList.get(subList.get(0));
								
								for (int i = 1; i < subList.size(); i ++) {
									HistorySubTree sameDateTree = copyList.get(subList.get(i));
									firstTree.addLine(sameDateTree.resList);
									subTree.remove(sameDateTree);
								}
								
								Collections.sort(firstTree.resList, new SortByTime());
								
								// resCount is reset from the merged list rather than summed over
								// the folded groups.
								firstTree.resCount = firstTree.resList.size();
							}
						}
					}
				} catch (Exception e) {
				}
			}
			
			// Runs after any merging, even after an exception stopped it, so dayCount equals the
			// group count from here on.
			dayCount = subTree.size();
		}
		
		SkyLogger.i("TCUser-api", "checkHistory, time = " + (System.currentTimeMillis() - time));
	}
}
