/*
 * Worker loop for EventQueue: it takes tasks until dequeue returns null, runs each task's onAlarm
 * on this thread in queue order, then ends.
 */
package com.lanretro.mobilesecurity.common;

import android.util.Log;

final class EventQueueThread extends Thread {

	private EventQueue queue;

	EventQueueThread(final EventQueue iQueue) {
		super();
		this.queue = iQueue;
	}

	@Override
	public final void run() {
		for (AlarmTask iCurrentTask = this.queue.dequeue(); iCurrentTask != null; iCurrentTask = this.queue
				.dequeue()) {
			Log.d("eventQueue", "do event: " + iCurrentTask);
			iCurrentTask.onAlarm();
		}
	}
}
