/*
 * Holds shared file names, the app name, the common preferences file name and two integer codes,
 * all set in a static initializer. The fields are not final, so any code can reassign them.
 */
package com.lanretro.mobilesecurity.common;

public final class Constants {

	public static String appDefFileName;

	public static String killListFileName;

	public static String appName;

	public static String commonPrefsName;

	public static int typeOne;

	public static int typeTwo;

	static {
		Constants.appDefFileName = "appdef.xml";
		Constants.killListFileName = "killlist.xml";
		Constants.appName = "Anti-malware";
		Constants.commonPrefsName = "common";
		Constants.typeOne = 1;
		Constants.typeTwo = 2;
	}
}
