package com.mivorio.dev623845.app681463;

import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The app's ads. No ad network is built into this app: an ad slot stays empty, and is hidden on a
 * screen whose ads are off.
 */
public final class AdHelper
{
	private static InterstitialHelperBase interstitial;

	/**
	 * Sets the app context once, and registers the audio receiver with the local broadcasts.
	 */
	static void init(Context context)
	{
		// Only the first call sets up, so the receiver is registered once for the whole process.
		if (InterstitialHelperBase.appContext != null)
			return;
		// The application context, so the static field keeps no activity alive.
		InterstitialHelperBase.appContext = context.getApplicationContext();
		InterstitialHelperBase.localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
		InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
		InterstitialHelperBase.localBroadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
	}

	/**
	 * The helper of the current interstitial round, made when the round starts.
	 */
	static InterstitialHelperBase getInterstitial(MivorioActivity activity)
	{
		// Made at a round's first call and kept until interstitialDone. Every step of that round
		// gets the same helper, chosen by the screen that started the round.
		if (interstitial == null)
			interstitial = activity.shouldShowInterstitial() ? new AppBrainInterstitialHelper() : new NullInterstitialHelper();
		return interstitial;
	}

	/**
	 * The next getInterstitial call starts a fresh round and decides again.
	 */
	static void interstitialDone() { interstitial = null; }

	static void showContentAd(MivorioActivity activity, LinearLayout layout)
	{
		loadBanner(activity, layout, MivorioActivity.AdSettings.Placement.CONTENT);
	}

	static void loadBanner(MivorioActivity activity, LinearLayout layout, MivorioActivity.AdSettings.Placement placement)
	{
		// This only hides the slot. With ads on, the slot stays visible but empty.
		if (layout != null && !activity.isAdsEnabled())
			layout.setVisibility(View.GONE);
	}
}
