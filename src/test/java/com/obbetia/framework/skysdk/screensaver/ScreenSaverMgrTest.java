/*
 * Checks ScreenSaverMgr's single timer: a second start replaces a pending one, the listener fires
 * only once, and stop cancels a pending timer.
 */
package com.obbetia.framework.skysdk.screensaver;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ScreenSaverMgrTest {
	private final AtomicInteger timeUps = new AtomicInteger();
	private final CountDownLatch up = new CountDownLatch(1);
	private final ScreenSaverListener listener = new ScreenSaverListener() {
		public void onTimeUp() {
			timeUps.incrementAndGet();
			up.countDown();
		}
	};

	@Test
	public void timerCallsOnTimeUpRestartsAndStops() throws Exception {
		ScreenSaverMgr mgr = ScreenSaverMgr.getInstance();
		mgr.setListener(listener);
		long start = System.nanoTime();
		mgr.startTimeKeeper(50, TimeUnit.MILLISECONDS);
		// starting again replaces the running timer
		mgr.startTimeKeeper(150, TimeUnit.MILLISECONDS);
		assertTrue(up.await(5, TimeUnit.SECONDS));
		// Had the 50 ms timer survived, the latch would have opened before 150 ms passed.
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(150));
		// Leaves time for a repeat or a leftover timer to fire before the calls are counted.
		Thread.sleep(300);
		assertEquals(1, timeUps.get());

		mgr.startTimeKeeper(150, TimeUnit.MILLISECONDS);
		mgr.stopTimeKeeper();
		// Waits well past the stopped timer's 150 ms delay.
		Thread.sleep(400);
		assertEquals(1, timeUps.get());
	}
}
