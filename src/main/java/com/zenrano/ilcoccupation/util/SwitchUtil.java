package com.zenrano.ilcoccupation.util;

/**
 * Flags shared by the screens: the music choice, whether taps are accepted, whether the template
 * layers are loaded, whether the drawing has unsaved changes, and whether the gallery must reload.
 */
public class SwitchUtil {
	/**
	 * Process-wide defaults: music on, taps accepted, layers not loaded, no unsaved changes, no
	 * reload pending.
	 */
	public static boolean music_switch = true;
	public static boolean isClickable = true;
	public static boolean isLoadDone = false;
	public static boolean isSave = false;
	public static boolean isFresh = false;
}
