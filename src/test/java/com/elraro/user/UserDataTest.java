/*
 * Checks that the user data classes survive their byte and JSON round trips, and that their
 * deserializers refuse payloads holding unexpected classes. UserInfo, MemberParams, MemberInfo,
 * MemberInfoList, CollectList and the bonus point types are each written with getBytes or the
 * shared serializer and read back through their byte constructors. SkyUserDomain, SkyAddressList
 * and OrderState are built from JSON text. Where a class filter rejects input, the read-back
 * object is left with null or empty fields instead of throwing.
 */
package com.elraro.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elraro.user.account.SkyUserDomain;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.api.bonuspoint.BonusPointItem;
import com.elraro.user.api.bonuspoint.BonusPointParams;
import com.elraro.user.api.bonuspoint.BonusPointQueryDatas;
import com.elraro.user.api.collect.CollectList;
import com.elraro.user.data.MemberInfo;
import com.elraro.user.data.MemberInfoList;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.UserInfo;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.user.Collection.CollectionDomain;
import com.selsarix.ccapi.data.OrderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
	/**
	 * A subclass with no members of its own, used only to show that a subclass instance is refused
	 * on read.
	 */
	private static class Guest extends UserInfo {
	}

	@Test
	public void userInfoSerializeDeserializeAndJoin() {
		UserInfo user = new UserInfo();
		user.userId = "u1";
		user.operatorCode = 3;
		user.email = "a@b.c";
		user.sex = 1;
		user.userNickName = "nick";
		user.isCurrent = true;
		// Both serialize(user) and getBytes() must give bytes that the byte constructor reads back
		// to the same printed form.
		UserInfo back = new UserInfo(user.serialize(user));
		assertEquals(user.toPrintString(), back.toPrintString());
		assertEquals(user.toPrintString(), new UserInfo(user.getBytes()).toPrintString());

		UserInfo detail = new UserInfo();
		detail.userNickName = "other";
		detail.email = "";
		// Non-empty fields of detail overwrite back and an empty email does not; operatorCode
		// keeps 3 although detail holds the default 0, while isCurrent ends up false.
		back.join(detail);
		assertEquals("other", back.userNickName);
		assertEquals("a@b.c", back.email);
		assertEquals(3, back.operatorCode);
		assertFalse(back.isCurrent);
		// join with null returns null.
		assertNull(back.join(null));

		// the class filter turns away any class but UserInfo itself
		UserInfo guest = new Guest();
		guest.userId = "u2";
		assertNull(new UserInfo(guest.getBytes()).userId);
	}

	@Test
	public void memberParamsInfoAndListRoundTrips() {
		MemberParams params = new MemberParams();
		params.add("type", "movie");
		params.add("pageSize", 5);
		MemberParams p = new MemberParams(params.getBytes());
		assertEquals("movie", p.get("type"));
		assertEquals(Integer.valueOf(5), p.get("pageSize", Integer.class));
		// An empty byte array gives params that hold nothing, so get answers null.
		assertNull(new MemberParams(new byte[0]).get("type"));

		MemberInfo info = new MemberInfo();
		info.uri = "movie/1";
		info.extra.put("content_providers", "p1");
		MemberInfo copy = new MemberInfo(SkyObjectByteSerialzie.toBytes(info));
		// getProvider answers from the "content_providers" entry of extra.
		assertTrue(info.isSame(copy));
		assertEquals("p1", copy.getProvider());
		// the class filter turns away any other object
		assertEquals("", new MemberInfo(new UserInfo().getBytes()).uri);

		CollectionDomain c = new CollectionDomain();
		c.uri = "movie/2";
		MemberInfoList list = new MemberInfoList(1, new ArrayList<CollectionDomain>(Arrays.asList(c)));
		MemberInfoList listBack = new MemberInfoList(list.getBytes());
		assertTrue(list.isSame(listBack));
		// Changing only the timestamp makes isSame fail, so timestamps take part in the
		// comparison.
		listBack.curPage.get(0).timestamp = "0";
		assertFalse(list.isSame(listBack));

		// the class filters turn away data holding other classes
		MemberParams dated = new MemberParams();
		dated.add("type", "movie");
		// One Date value is enough to make the whole params unreadable, not just that entry.
		dated.add("since", new Date());
		assertNull(new MemberParams(dated.getBytes()).get("type"));
		// Turning c's extra into a TreeMap, whose class the filter refuses, leaves the read-back
		// list with no curPage.
		c.extra = new TreeMap<String, String>(c.extra);
		assertNull(new MemberInfoList(list.getBytes()).curPage);
	}

	@Test
	public void userDomainAddressListAndOrderStateFromJson() {
		SkyUserDomain user = new SkyUserDomain("{\"skyId\":\"s1\",\"nickname\":\"n\",\"sex\":2}");
		assertEquals("s1", user.skyId);
		assertEquals(2, user.sex);
		assertEquals("n", new SkyUserDomain(user.getBytes()).nickname);

		// The literal backslash-n after the JSON is tolerated, and the absent districtCn reads
		// back as "-".
		SkyAddressList list = new SkyAddressList("{\"count\":1,\"list\":[{\"addressId\":7,\"consignee\":\"a\"}]}\\n");
		assertEquals(1, list.count);
		assertEquals(7, list.list.get(0).addressId);
		assertEquals("-", list.list.get(0).districtCn);
		assertEquals("a", new SkyAddressList(list.getBytes()).list.get(0).consignee);
		// The list is sized by count, so count 0 drops the entry that is present.
		assertTrue(new SkyAddressList("{\"count\":0,\"list\":[{\"addressId\":7}]}").list.isEmpty());

		OrderState state = SkyJSONUtil.getInstance().parseObject(
				"{\"success\":true,\"errorCode\":5,\"message\":\"m\",\"data\":{}}", OrderState.class);
		assertTrue(state.success);
		assertEquals(5, state.errorCode);
		assertNotNull(state.data);
	}

	@Test
	public void collectListAndBonusPointDataRoundTrips() {
		CollectList list = new CollectList(3, Arrays.asList(new byte[] {1, 2}));
		CollectList back = new CollectList(list.getBytes());
		assertEquals(3, back.totalSize);
		assertArrayEquals(new byte[] {1, 2}, back.curPage.get(0));
		// A null byte array yields a list with no curPage rather than an exception.
		assertNull(new CollectList((byte[]) null).curPage);

		BonusPointParams params = new BonusPointParams();
		params.itemsTag = "APPSTORE";
		params.value = 4;
		params.addItemData("k", "v");
		BonusPointParams p = new BonusPointParams(params.getBytes());
		assertEquals("APPSTORE", p.itemsTag);
		assertEquals(4, p.value);
		assertEquals("v", p.extraData.get("k"));

		BonusPointQueryDatas datas = new BonusPointQueryDatas();
		// With no grades there is no total item.
		assertNull(datas.getTotalItem());
		BonusPointItem item = new BonusPointItem();
		item.clientId = 2;
		BonusPointItem total = new BonusPointItem();
		total.points = 9;
		// A null first grade survives the serializer; after the round trip, the item with 9
		// points, the last of the three, is the one returned as total.
		datas.grades = Arrays.asList(null, item, total);
		BonusPointQueryDatas q = SkyObjectByteSerialzie.toObject(SkyObjectByteSerialzie.toBytes(datas), BonusPointQueryDatas.class);
		assertEquals(9, q.getTotalItem().points);
	}
}
