/*
 * Drives the address, bonus point and collection client APIs end to end against the UserService
 * module over the test IPC host. Each test builds an API on the listener that the @Before step
 * obtains after registering the service, so every call crosses the IPC layer and its answer comes
 * back from the in-process service. The address test later swaps the registered module for a
 * recorder to see which calls are actually sent.
 */
package com.elraro.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elraro.user.api.address.SkyAddressApi;
import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.api.bonuspoint.BonusPointParams;
import com.elraro.user.api.bonuspoint.BonusPointQueryDatas;
import com.elraro.user.api.bonuspoint.SkyBonusPointApi;
import com.elraro.user.api.collect.CollectList;
import com.elraro.user.api.collect.SkyCollectApi;
import com.obbetia.framework.skysdk.ipc.IpcTestHost;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.tvos.ipcservice.SkyIPCService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
	private SkyApplication.SkyCmdConnectorListener listener;

	@Before
	public void connect() {
		// Registering the module before connecting makes calls to "com.elraro.user" reach a fresh
		// UserService in every test.
		SkyIPCService.registerModule("com.elraro.user", new UserService());
		listener = IpcTestHost.connect();
	}

	/**
	 * Id 0 is what add is given for a new address; the service assigns the real id, which later
	 * calls must read back from the list.
	 */
	private static SkyAddressData address(long id, String consignee) {
		SkyAddressData data = new SkyAddressData();
		data.addressId = id;
		data.consignee = consignee;
		return data;
	}

	@Test
	public void addresses() {
		SkyAddressApi api = new SkyAddressApi(listener);
		api.add(address(0, "a"));
		api.add(address(0, "b"));
		SkyAddressList list = api.getAddressList();
		assertEquals(2, list.count);
		long first = list.list.get(0).addressId;
		long second = list.list.get(1).addressId;
		api.update(address(second, "b2"));
		// After this, the remaining address reports isDefault 1, as checked below.
		api.setDefault(second);
		api.delete(first);
		list = api.getAddressList();
		assertEquals(1, list.count);
		assertEquals("b2", list.list.get(0).consignee);
		assertEquals(1, list.list.get(0).isDefault);

		// an id of 0 sends nothing
		final List<String> sent = new ArrayList<String>();
		// Re-registering under the same name replaces UserService, so from here on nothing is
		// stored and every command that reaches the IPC layer is recorded; the recorder answers
		// null.
		SkyIPCService.registerModule("com.elraro.user", (from, to, cmd, body) -> {
			sent.add(cmd);
			return null;
		});
		api.delete(0);
		api.setDefault(0);
		api.setDefault(second);
		// Of the three calls only setDefault(second) is recorded, so the zero-id check happens on
		// the client before anything is sent.
		assertEquals(Arrays.asList("SET_DEFAULT_ADDRESS"), sent);
	}

	@Test
	public void bonusPointsAndSignIn() {
		SkyBonusPointApi api = new SkyBonusPointApi(listener);
		assertFalse(api.hasSigned());
		assertEquals(0, api.signInDays());
		api.signIn("com.example.app");
		// A second sign-in, even with extra arguments, leaves the count at one day.
		api.signIn("com.example.app", 1, 2, 3, 4);
		assertTrue(api.hasSigned());
		assertEquals(1, api.signInDays());

		BonusPointParams params = new BonusPointParams();
		params.itemsTag = "APPSTORE";
		params.value = 5;
		api.add(params);
		// Reusing params after add is fine: the total below is 5 + 3 = 8, so the first add kept
		// its own value.
		params.itemsTag = "VIDEO";
		params.value = 3;
		api.add(params);
		// A null add changes no total.
		api.add(null);
		assertEquals(8, api.query(true).getTotalItem().points);
		BonusPointQueryDatas byClient = api.query(false);
		// Grouped by client, the query gives three entries, with VIDEO at index 2.
		assertEquals(3, byClient.grades.size());
		assertEquals("VIDEO", byClient.grades.get(2).clientTag);
	}

	@Test
	public void collections() {
		SkyCollectApi api = new SkyCollectApi(listener);
		for (int i = 0; i < 3; i++) assertTrue(api.add("movie", "movie/" + i, new byte[] {(byte) i}));
		assertTrue(api.add("music", "music/0", new byte[] {9}));
		assertTrue(api.isCollected("movie", "movie/1"));
		assertFalse(api.isCollected("music", "movie/1"));
		// update is not implemented: it answers false and changes nothing
		assertFalse(api.update("movie", "movie/1", new byte[] {7}));

		// Page 1 of size 2 over three movies holds only the third, payload {2}, so pages are
		// counted from zero.
		CollectList page = api.getByPage("movie", 1, 2);
		assertEquals(3, page.totalSize);
		assertEquals(1, page.curPage.size());
		assertArrayEquals(new byte[] {2}, page.curPage.get(0));

		assertTrue(api.delete("movie", "movie/1"));
		assertFalse(api.delete("movie", "movie/1"));
		assertFalse(api.isCollected("movie", "movie/1"));
		// Clearing removes only the "movie" type; the music entry survives.
		assertTrue(api.clear("movie"));
		assertEquals(0, api.getByPage("movie", 0, 5).totalSize);
		assertTrue(api.isCollected("music", "music/0"));
	}
}
