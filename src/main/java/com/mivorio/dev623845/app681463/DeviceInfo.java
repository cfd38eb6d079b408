package com.mivorio.dev623845.app681463;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Facts about the device.
 */
public final class DeviceInfo
{
	/**
	 * The longer side of the screen in pixels: no image needs to be decoded larger.
	 */
	public static int getMaxImageDimension()
	{
		// Resources.getSystem() reads the display without any context.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// The larger side gives the same answer in either orientation.
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
