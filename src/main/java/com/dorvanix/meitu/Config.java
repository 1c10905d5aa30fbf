/*
 * Global settings; SETTING_MODE picks BelleFragment's gallery (0) or grid (1) layout.
 */
package com.dorvanix.meitu;

public class Config {
	
	public static int SETTING_MODE = 1;//默认为1
	public static int SETTING_QUALITY = 0;
	public static int SETTING_COUNT = 9;
	public static boolean ShowLog = false;
	
}
