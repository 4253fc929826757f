/*
 * Process-wide queue that runs AlarmTask objects one at a time on a background EventQueueThread.
 * enqueue inserts a task under the write lock and starts a worker when none is alive. That worker
 * calls dequeue again and again until it gets null. The task list, the worker reference and the
 * lock are the state shared between the two sides.
 */
package com.lanretro.mobilesecurity.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EventQueue {

	private static EventQueue instance;

	private List events;

	private Thread worker;

	private ReentrantReadWriteLock rwLock;

	private Lock writeLock;

	static {
		EventQueue.instance = null;
	}

	private EventQueue() {
		events = new ArrayList();
		worker = null;
		rwLock = new ReentrantReadWriteLock();
		writeLock = rwLock.writeLock();
	}

	public final static EventQueue getInstance() {
		if (EventQueue.instance == null) {
			EventQueue.instance = new EventQueue();
		}
		return EventQueue.instance;
	}

	// Tasks are kept ordered by descending type so that the lowest type is
	// taken first; a task whose type is already queued is dropped.
	public final void enqueue(final AlarmTask iNewTask) {
		final int newType = iNewTask.getAlarmType();
		writeLock.lock();
		int insertionIndex = -1;
		int currentIndex = events.size() - 1;
		while (currentIndex >= 0) {
			final AlarmTask queuedTask = (AlarmTask) events
					.get(currentIndex);
			final int queuedType = queuedTask.getAlarmType();
			// This early return must release the lock itself, because no finally block does.
			if (newType == queuedType) {
				writeLock.unlock();
				return;
			}
			// Example: with queued types [5,3,1] and a new type 2, the scan from the end passes 1
			// and stops at 3 (index 1). The task goes in at index 2, giving [5,3,2,1]. If no
			// queued type is larger, the index stays -1 and the task goes first.
			if (queuedType > newType) {
				insertionIndex = currentIndex;
				break;
			}
			currentIndex -= 1;
		}
		insertionIndex += 1;
		events.add(insertionIndex, iNewTask);
		Log.d("eventQueue", "add " + iNewTask + " to do eventQueue");
		if (worker == null || !worker.isAlive()) {
			Log.d("eventQueue", "eventThread starts");
			worker = new EventQueueThread(this);
			worker.start();
		}
		writeLock.unlock();
	}

	public final AlarmTask dequeue() {
		int count;
		AlarmTask task;
		writeLock.lock();
		count = events.size();
		task = null;
		if (count > 0) {
			task = (AlarmTask) events.get(count - 1);
			events.remove(count - 1);
		} else if (Thread.currentThread() == worker) {
			worker = null;
		}
		writeLock.unlock();
		return task;
	}
}
