package com.elraro.user;

import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.api.bonuspoint.BonusPointItem;
import com.elraro.user.api.bonuspoint.BonusPointParams;
import com.elraro.user.api.bonuspoint.BonusPointQueryDatas;
import com.elraro.user.api.collect.CollectList;
import com.elraro.user.data.MemberParams;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.tvos.ipcservice.StubModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the TV's user service (com.elraro.user UserService), a module on the IPC stand-in. It
 * keeps addresses, sign-ins, bonus points and collections in memory and answers each command from
 * them in the form the user APIs read.
 */
public class UserService implements StubModule {
	private final List<SkyAddressData> addresses = new ArrayList<SkyAddressData>();
	private long nextAddressId = 1;
	private String lastSignDay;
	private int runningDays;
	private final Map<String, Integer> points = new LinkedHashMap<String, Integer>();
	private final Map<String, LinkedHashMap<String, byte[]>> collects = new HashMap<String, LinkedHashMap<String, byte[]>>();

	@Override
	public synchronized byte[] onCommand(String from, String to, String cmd, byte[] body) {
		switch (cmd) {
		case "ADD_ADDRESS": {
			SkyAddressData data = new SkyAddressData(body);
			data.addressId = nextAddressId++;
			addresses.add(data);
			return null;
		}
		case "UPDATE_ADDRESS": {
			SkyAddressData data = new SkyAddressData(body);
			int i = indexOf(data.addressId);
			if (i >= 0) addresses.set(i, data);
			return null;
		}
		case "DELETE_ADDRESS": {
			int i = indexOf(SkyObjectByteSerialzie.toObject(body, Long.class));
			if (i >= 0) addresses.remove(i);
			return null;
		}
		case "SET_DEFAULT_ADDRESS": {
			long id = SkyObjectByteSerialzie.toObject(body, Long.class);
			if (indexOf(id) < 0) return null;
			for (SkyAddressData data : addresses) data.isDefault = data.addressId == id ? 1 : 0;
			return null;
		}
		case "GET_ADDRESSES": {
			SkyAddressList list = new SkyAddressList();
			list.list.addAll(addresses);
			list.count = addresses.size();
			return list.getBytes();
		}
		case "BONUS_SIGN_IN": {
			String today = day(0);
			if (!today.equals(lastSignDay)) {
				runningDays = day(-1).equals(lastSignDay) ? runningDays + 1 : 1;
				lastSignDay = today;
			}
			return null;
		}
		case "BONUS_HAS_SIGNED":
			return SkyObjectByteSerialzie.toBytes(day(0).equals(lastSignDay));
		case "BONUS_SIGN_IN_DAYS": {
			boolean running = day(0).equals(lastSignDay) || day(-1).equals(lastSignDay);
			return SkyObjectByteSerialzie.toBytes(running ? runningDays : 0);
		}
		case "BONUS_POINT_ADD": {
			BonusPointParams params = new BonusPointParams(body);
			Integer old = points.get(params.itemsTag);
			points.put(params.itemsTag, (old == null ? 0 : old) + params.value);
			return null;
		}
		case "BONUS_POINT_GET": {
			boolean total = SkyObjectByteSerialzie.toObject(body, Boolean.class);
			BonusPointQueryDatas datas = new BonusPointQueryDatas();
			datas.grades = new ArrayList<BonusPointItem>();
			BonusPointItem sum = new BonusPointItem();
			datas.grades.add(sum);
			for (Map.Entry<String, Integer> e : points.entrySet()) {
				sum.points += e.getValue();
				if (!total) {
					BonusPointItem item = new BonusPointItem();
					item.clientId = datas.grades.size();
					item.clientTag = e.getKey();
					item.points = e.getValue();
					datas.grades.add(item);
				}
			}
			return SkyObjectByteSerialzie.toBytes(datas);
		}
		case "com.elraro.user.collect_add": {
			MemberParams p = new MemberParams(body);
			collectsOf(p).put((String) p.get("uri"), (byte[]) p.get("content"));
			return SkyObjectByteSerialzie.toBytes(true);
		}
		case "com.elraro.user.collect_delete": {
			MemberParams p = new MemberParams(body);
			return SkyObjectByteSerialzie.toBytes(collectsOf(p).remove(p.get("uri")) != null);
		}
		case "com.elraro.user.collect_clear":
			return SkyObjectByteSerialzie.toBytes(collects.remove(new MemberParams(body).get("type")) != null);
		case "com.elraro.user.collect_sign": {
			MemberParams p = new MemberParams(body);
			return SkyObjectByteSerialzie.toBytes(collectsOf(p).containsKey(p.get("uri")));
		}
		case "com.elraro.user.collect_get": {
			MemberParams p = new MemberParams(body);
			LinkedHashMap<String, byte[]> items = collectsOf(p);
			int size = (Integer) p.get("pageSize");
			int start = (Integer) p.get("pageIndex") * size;
			List<byte[]> page = new ArrayList<byte[]>();
			Iterator<byte[]> it = items.values().iterator();
			for (int i = 0; it.hasNext() && i < start + size; i++) {
				byte[] content = it.next();
				if (i >= start) page.add(content);
			}
			return new CollectList(items.size(), page).getBytes();
		}
		default:
			return null;
		}
	}

	private int indexOf(long addressId) {
		for (int i = 0; i < addresses.size(); i++) {
			if (addresses.get(i).addressId == addressId) return i;
		}
		return -1;
	}

	private LinkedHashMap<String, byte[]> collectsOf(MemberParams p) {
		String type = (String) p.get("type");
		LinkedHashMap<String, byte[]> items = collects.get(type);
		if (items == null) {
			items = new LinkedHashMap<String, byte[]>();
			collects.put(type, items);
		}
		return items;
	}

	private static String day(int offset) {
		long time = System.currentTimeMillis() + offset * 24L * 60 * 60 * 1000;
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}
}
