package com.mivorio.dev623845.app681463;

import android.content.Intent;

/**
 * Starts a screen through the interstitial round: at once when no ad shows.
 */
public final class ActivityLauncher
{
	public static void start(final MivorioActivity activity, final Intent intent)
	{
		// The screen starts when the round lets the action run: before the ad, after it, or at
		// once.
		AdHelper.getInterstitial(activity).runAfterAd(new Runnable()
		{
			@Override public void run() { activity.startActivity(intent); }
		});
	}
}
