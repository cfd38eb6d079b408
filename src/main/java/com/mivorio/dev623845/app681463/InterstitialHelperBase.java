/*
 * Base for interstitial ad helpers. runAfterAd stores an action and runs it before the ad, right
 * after showing it, or from the close or fail callbacks, as the getState() mode decides; each path
 * reports to AdHelper.interstitialDone. Static audio state is kept here too, and its receiver
 * records the current item when playback pauses.
 */
package com.mivorio.dev623845.app681463;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	public String getKey() { return "developer_forgot_about_this_one"; }
	boolean enabled = true;

	protected abstract void load();
	protected abstract boolean isReady();
	protected abstract boolean canShow();
	protected abstract boolean showNow();
	protected abstract int getState();

	protected final void onAdClosed()
	{
		if (getState() == AdConfig.RUN_ON_CLOSE || getState() == AdConfig.RUN_ON_CLOSE_OR_FAIL)
			runPendingAction();
		AdHelper.interstitialDone();
	}
	protected final void onAdFailed()
	{
		if (getState() == AdConfig.RUN_ON_CLOSE_OR_FAIL)
			runPendingAction();
		AdHelper.interstitialDone();
	}
	protected abstract boolean showAd(Activity a);

	/**
	 * In RUN_BEFORE_AD mode the action runs first and showNow is still attempted; if the ad does
	 * not show, or the mode is RUN_AFTER_SHOW, the action runs at once. The return value tells
	 * whether the ad was shown.
	 */
	public final boolean runAfterAd(Runnable action)
	{
		pendingAction = action;

		if (getState() == AdConfig.RUN_BEFORE_AD)
		{
			runPendingAction();
			AdHelper.interstitialDone();
		}

		boolean shown = showNow();

		if (!shown || getState() == AdConfig.RUN_AFTER_SHOW)
		{
			// run the action now if the ad was not shown or the action does not wait for the ad
			runPendingAction();
			AdHelper.interstitialDone();
		}

		return shown;
	}

	/**
	 * Clears the action after running it, so it runs at most once whichever callback reaches it
	 * first.
	 */
	private void runPendingAction() { if (pendingAction != null) { pendingAction.run(); pendingAction = null; } }
	private Runnable pendingAction;

	static Context appContext;
	static AudioItem currentAudio;
	static boolean audioAvailable;
	static AudioServiceReceiver audioReceiver;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override public void onReceive(Context context, Intent intent)
		{
			if (intent == null || !"".equals(intent.getAction()))
				return;
			String stateString = intent.getStringExtra("");
			AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateString);
			switch (state)
			{
			case Paused:
				// audioAvailable limits the capture to the first paused broadcast until something
				// sets the flag again.
				if (audioAvailable)
				{
					currentAudio = intent.getParcelableExtra("");
					audioAvailable = false;
				}
				break;
			default:
				break;
			}
		}
	}
}
