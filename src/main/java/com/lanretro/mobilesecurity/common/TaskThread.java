/*
 * Thread that holds its runner and one Callback, and calls the callback's execute once when
 * started.
 */
package com.lanretro.mobilesecurity.common;

final class TaskThread extends Thread {

	private BackgroundRunner owner;

	private Callback task;

	public TaskThread(final BackgroundRunner iRunner,
			final Callback iTask) {
		super();
		owner = iRunner;
		task = iTask;
	}

	@Override
	public final void run() {
		task.execute();
	}
}
