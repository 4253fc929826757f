/*
 * Eagerly created singleton that runs each Callback on its own new TaskThread. Calls therefore run
 * concurrently, with no ordering and no thread reuse between them.
 */
package com.lanretro.mobilesecurity.common;

public final class BackgroundRunner {

	private static BackgroundRunner instance;

	static {
		BackgroundRunner.instance = new BackgroundRunner();
	}

	public final static BackgroundRunner getInstance() {
		return BackgroundRunner.instance;
	}

	public final void runAsync(final Callback iMethod) {
		new TaskThread(this, iMethod).start();
	}
}
