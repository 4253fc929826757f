package com.lanretro.mobilesecurity.common;

/**
 * Made once by ApplicationLauncher.onCreate after the components are set up. Its callers use no
 * member and keep no reference, so it carries no state.
 */
public class AppInitializer {

	public AppInitializer() {
	}
}
