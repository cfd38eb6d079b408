package com.mivorio.dev623845.app681463;

/**
 * Switches for the app's features.
 */
public final class FeatureFlags
{
	/**
	 * Always false, so nothing this flag guards is ever switched off.
	 */
	public static boolean isWallpaperDisabled() { return false; }
}
