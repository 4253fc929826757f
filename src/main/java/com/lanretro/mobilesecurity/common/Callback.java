/*
 * Single-method task interface; BackgroundRunner runs execute on a new thread.
 */
package com.lanretro.mobilesecurity.common;

public interface Callback {

	void execute();
}
