package com.mivorio.dev623845.app681463;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper.
 */
public final class WallpaperHelper
{
	/**
	 * The "Set as" chooser (ACTION_ATTACH_DATA) is part of every Android version.
	 */
	public static boolean supportsAttachData() { return true; }

	/**
	 * This app ships no wallpaper picker of its own, so a photo no app takes is set directly.
	 */
	public static boolean hasWallpaperPicker() { return false; }

	public static void openWallpaperPicker(Activity activity)
	{
		// If no app handles ACTION_SET_WALLPAPER, startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
