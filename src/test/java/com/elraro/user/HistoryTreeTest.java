/*
 * Tests HistoryTree, which groups watch-history items into per-day HistorySubTree entries,
 * together with the paged queries, lookups, removals and byte round trips built on it. Each item
 * is parsed from JSON into a HistoryDomain with an rsPath of movie/<provider>/<id>, so paths()
 * shows which items a query returned and in what order. Days run newest first, and so do the items
 * within a day. dayCount tracks the number of days and is checked after changes. Times are taken
 * relative to today's noon, so the grouping does not depend on when the test runs.
 */
package com.elraro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.elraro.user.data.HistoryDomainList;
import com.elraro.user.data.HistorySubTree;
import com.elraro.user.data.HistoryTimeUtil;
import com.elraro.user.data.HistoryTree;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.webSDK.webservice.user.History.HistoryDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTreeTest {
	/**
	 * One hour in milliseconds, as a long.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	/**
	 * totalLength is fixed at 100, so a point of 100 marks a finished item and smaller points
	 * unfinished ones, as getUnfinished shows.
	 */
	private static HistoryDomain item(long id, String type, String provider, long time, String point) {
		String json = "{\"historyId\":" + id + ",\"type\":\"" + type + "\",\"provider\":\"" + provider
				+ "\",\"title\":\"t" + id + "\",\"rsPath\":\"movie/" + provider + "/" + id + "\",\"point\":\"" + point
				+ "\",\"totalLength\":\"100\",\"createTime\":" + time + "}";
		return SkyJSONUtil.getInstance().parseObject(json, HistoryDomain.class);
	}

	private static List<String> paths(List<HistoryDomain> list) {
		String[] out = new String[list.size()];
		for (int i = 0; i < out.length; i++) out[i] = list.get(i).getRsPath();
		return Arrays.asList(out);
	}

	@Test
	public void watchHistoryGroupsByDayAndAnswersQueries() {
		Calendar cal = Calendar.getInstance();
		// Noon keeps noon - HOUR on the same calendar day, and the 48 and 120 hour offsets on
		// whole days back, whatever the current time.
		cal.set(Calendar.HOUR_OF_DAY, 12);
		long noon = cal.getTimeInMillis();
		HistoryDomain d1 = item(1, "VIDEO", "p1", noon, "50");
		HistoryDomain d2 = item(2, "VIDEO", "p2", noon - HOUR, "100");
		HistoryDomain d3 = item(3, "AUDIO", "p1", noon - 48 * HOUR, "10");
		HistoryDomain d4 = item(4, "VIDEO", "p1", noon - 120 * HOUR, "10");
		HistoryTree tree = new HistoryTree();
		// Inserted out of order with true, which places each item by its time: today holds d1 and
		// d2, two days back holds d3, five days back holds d4.
		for (HistoryDomain d : Arrays.asList(d3, d2, d4, d1)) tree.insert(d, true);

		assertEquals(3, tree.dayCount);
		assertEquals(HistoryTimeUtil.getDate(noon), tree.subTree.get(0).date);
		assertEquals(HistoryTimeUtil.SAME_DAY, tree.subTree.get(0).dateTap);
		// Days other than today get a label counting days back, here two.
		assertEquals("2天前", tree.subTree.get(1).dateTap);
		assertEquals(Arrays.asList("movie/p1/1", "movie/p2/2"), paths(tree.subTree.get(0).resList));
		assertEquals(Arrays.asList("movie/p1/4"), paths(tree.subTree.get(2).resList));

		// A page skips days without a match; each day holds at most objectCount items but counts all.
		HistoryTree page = tree.getPage("VIDEO", "all", 0, 2, 1);
		assertEquals(2, page.dayCount);
		assertEquals(2, page.subTree.get(0).resCount);
		assertEquals(Arrays.asList("movie/p1/1"), paths(page.subTree.get(0).resList));
		assertEquals(Arrays.asList("movie/p1/4"), paths(page.subTree.get(1).resList));
		// Starting at day 3 of a three-day tree gives null, not an empty page.
		assertNull(tree.getPage("all", "all", 3, 1, 5));

		// getLine picks one day by its date string and filters it by provider; an unknown date
		// gives null.
		HistorySubTree line = tree.getLine("all", "p2", tree.subTree.get(0).date, 0, 5);
		assertEquals(Arrays.asList("movie/p2/2"), paths(line.resList));
		assertNull(tree.getLine("all", "all", "1999-01-01", 0, 5));

		// getList pages across days as one flat list: totalSize counts all three p1 items while
		// curPage holds the first two.
		HistoryDomainList list = tree.getList("all", "p1", 0, 2);
		assertEquals(3, list.totalSize);
		assertEquals(Arrays.asList("movie/p1/1", "movie/p1/3"), paths(list.curPage));
		assertEquals(Arrays.asList("movie/p1/1", "movie/p1/4"), paths(tree.getUnfinished("VIDEO", "all", 5)));

		assertTrue(d3.isSame(tree.getByRsPath("movie/p1/3")));
		// getByResId also needs the provider to match.
		assertTrue(d3.isSame(tree.getByResId("movie/p1/3", "p1")));
		assertNull(tree.getByResId("movie/p1/3", "p2"));

		// byte round trips
		assertTrue(tree.isSame(new HistoryTree(tree.getBytes())));
		assertTrue(tree.subTree.get(0).isSame(new HistorySubTree(tree.subTree.get(0).getBytes())));
		// A HistoryDomainList keeps totalSize through the bytes, not just the page it holds.
		HistoryDomainList back = new HistoryDomainList(list.getBytes());
		assertEquals(3, back.totalSize);
		assertTrue(d1.isSame(back.curPage.get(0)));

		// removing the last item of a day drops the day
		assertTrue(tree.remove(2L));
		// Removing d3 empties its day, leaving today (d1) and d4's day.
		assertTrue(tree.remove(d3));
		// An rsPath that matches nothing returns false.
		assertFalse(tree.remove("movie/none"));
		assertEquals(2, tree.subTree.size());
		assertEquals(2, tree.dayCount);
		// d1 at noon is newer than the cut and goes, taking today's day with it, so d4's day comes
		// first.
		tree.removeByTime(noon - HOUR / 2);
		assertEquals(Arrays.asList("movie/p1/4"), paths(tree.subTree.get(0).resList));
		// clearByType returns the rsPaths it removed, and the emptied tree has dayCount 0.
		assertEquals(Arrays.asList("movie/p1/4"), tree.clearByType("VIDEO", "all"));
		assertTrue(tree.subTree.isEmpty());
		assertEquals(0, tree.dayCount);
	}

	@Test
	public void insertAtHeadAndUndatedItems() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 12);
		long noon = cal.getTimeInMillis();
		HistoryTree tree = new HistoryTree();
		tree.insert(item(1, "VIDEO", "p1", noon - 48 * HOUR, "0"), false);
		// not random: a new day goes in front, the same day joins the first group
		tree.insert(item(2, "VIDEO", "p1", noon, "0"), false);
		// Item 3 is an hour older than item 2 yet ends up in front of it, since with false an item
		// joins the head of the first group.
		tree.insert(item(3, "VIDEO", "p1", noon - HOUR, "0"), false);
		// Time 0 is stored under an empty date, in its own group at the end, with later inserts
		// first.
		tree.insert(item(4, "VIDEO", "p1", 0, "0"), true);
		tree.insert(item(5, "VIDEO", "p1", 0, "0"), true);
		assertEquals(3, tree.subTree.size());
		assertEquals(Arrays.asList("movie/p1/3", "movie/p1/2"), paths(tree.subTree.get(0).resList));
		assertEquals("", tree.subTree.get(2).date);
		assertEquals(Arrays.asList("movie/p1/5", "movie/p1/4"), paths(tree.subTree.get(2).resList));
		// both "all": everything goes, and nothing is listed
		assertTrue(tree.clearByType("all", "ALL").isEmpty());
		assertEquals(0, tree.dayCount);
	}

	@Test
	public void checkMergesDaysAndReplaceLine() {
		// Two subtrees with the same date; check merges them into one day and orders the items by
		// createTime.
		HistorySubTree a = new HistorySubTree("2020-01-02", "", "", 2);
		a.resList.addAll(Arrays.asList(item(3, "VIDEO", "p1", 3000, "0"), item(1, "VIDEO", "p1", 1000, "0")));
		HistorySubTree b = new HistorySubTree("2020-01-02", "", "", 1);
		b.resList.add(item(2, "VIDEO", "p1", 2000, "0"));
		HistoryTree tree = new HistoryTree();
		tree.addPage(Arrays.asList(a, b));
		tree.check();
		// a merged day stays newest first
		assertEquals(1, tree.dayCount);
		assertEquals(Arrays.asList("movie/p1/3", "movie/p1/2", "movie/p1/1"), paths(tree.subTree.get(0).resList));

		// matches of the provider are replaced in place, the rest of the new items appended
		HistorySubTree day = new HistorySubTree("2020-01-03", "", "", 3);
		day.resList.addAll(Arrays.asList(item(4, "VIDEO", "p1", 0, "0"), item(5, "VIDEO", "p2", 0, "0"),
				item(6, "VIDEO", "p1", 0, "0")));
		// Over items 4 (p1), 5 (p2) and 6 (p1): 7 and 8 take the places of 4 and 6, 5 stays, and 9
		// has no slot left, so it is appended.
		day.replaceLine(0, 10, Arrays.asList(item(7, "VIDEO", "p1", 0, "0"), item(8, "VIDEO", "p1", 0, "0"),
				item(9, "VIDEO", "p1", 0, "0")));
		assertEquals(Arrays.asList("movie/p1/7", "movie/p2/5", "movie/p1/8", "movie/p1/9"), paths(day.resList));
	}

	@Test
	public void isSameWithoutList() {
		HistorySubTree a = new HistorySubTree("2020-01-02", "", "", 0);
		HistorySubTree b = new HistorySubTree("2020-01-02", "", "", 0);
		// A null resList on either side makes isSame false in both directions, even with equal
		// fields.
		a.resList = null;
		assertFalse(a.isSame(b));
		assertFalse(b.isSame(a));
	}

	@Test
	public void dateTapAfterMidnight() throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long today = cal.getTimeInMillis();
		// a start of day kept from yesterday, as when the process runs past midnight
		Field start = HistoryTimeUtil.class.getDeclaredField("CUR_DAY_START");
		start.setAccessible(true);
		// With the stale start, today - 12 hours would fall inside the kept day; the expected
		// one-day-back label shows getDateTap measures from the real current day.
		start.setLong(null, today - 24 * HOUR);
		assertEquals("1天前", HistoryTimeUtil.getDateTap(today - 12 * HOUR));
	}
}
