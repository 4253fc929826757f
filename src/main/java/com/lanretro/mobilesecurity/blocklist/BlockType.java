/*
 * Chooses which stored flags BlockList.isBlocked tests for a matching number.
 */
package com.lanretro.mobilesecurity.blocklist;

public enum BlockType {
	BLOCK_ALL,
	BLOCK_ANY,
	BLOCK_SMS,
	BLOCK_CALL
}
