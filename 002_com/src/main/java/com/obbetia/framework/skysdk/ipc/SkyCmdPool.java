/*
 * Holds received commands in one priority queue behind synchronized methods. putCmd stamps each
 * command with a rising sequence number, so getCmd returns the highest Priority first and, within
 * one priority, the earliest put.
 */
package com.obbetia.framework.skysdk.ipc;

import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * Queue of received commands: the highest priority first, in arrival order within one priority.
 */
public class SkyCmdPool {
	private long sequence = 0;
	private PriorityQueue<Entry> queue = new PriorityQueue<Entry>();

	/**
	 * Sorts by reversed priority, then by sequence: MID#5 leaves before LOW#1, and MID#2 before
	 * MID#5.
	 */
	private static class Entry implements Comparable<Entry> {
		final SkyCmd cmd;
		final long seq;

		Entry(SkyCmd cmd, long seq) {
			this.cmd = cmd;
			this.seq = seq;
		}

		@Override
		public int compareTo(Entry other) {
			int byPriority = other.cmd.getCmdHeader().getPriority().compareTo(cmd.getCmdHeader().getPriority());
			return byPriority != 0 ? byPriority : Long.compare(seq, other.seq);
		}
	}

	public synchronized void putCmd(SkyCmd cmd) {
		queue.add(new Entry(cmd, sequence++));
	}

	/**
	 * @return the next command, or null when the pool is empty
	 */
	public synchronized SkyCmd getCmd() {
		Entry entry = queue.poll();
		return entry == null ? null : entry.cmd;
	}

	/**
	 * Removes the queued commands with this command name.
	 */
	public synchronized void removeAllCmd(String cmd) {
		Iterator<Entry> it = queue.iterator();
		while (it.hasNext()) {
			// Removing through the iterator avoids a ConcurrentModificationException; a null cmd
			// argument throws NullPointerException.
			if (cmd.equals(it.next().cmd.getCmdHeader().getCmd()))
				it.remove();
		}
	}
}
