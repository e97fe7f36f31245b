package com.fentenix.mpay.ifmgr;

/**
 * Stand-in for the pay SDK's entry class: only the screen orientation the pay pages are laid out
 * for (an ActivityInfo orientation; 0 is landscape, the game's orientation).
 */
public class SDKApi {
	public static int mScreenType;
}
