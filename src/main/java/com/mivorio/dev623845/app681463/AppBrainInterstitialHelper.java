/*
 * Stands in for an interstitial ad helper that does nothing. It reports the unavailable state,
 * loads nothing, is never ready, and returns false from every show method.
 */
package com.mivorio.dev623845.app681463;

import android.app.Activity;

public final class AppBrainInterstitialHelper extends InterstitialHelperBase {
	@Override
	protected int getState() {
		return AdConfig.STATE_UNAVAILABLE;
	}

	@Override
	protected boolean canShow() {
		return false;
	}

	@Override
	protected void load() {}

	@Override
	protected boolean isReady() {
		return false;
	}

	@Override
	protected boolean showNow() {
		return false;
	}

	@Override
	protected boolean showAd(Activity context) {
		return false;
	}

	/**
	 * This key is the only thing this helper supplies beyond the disabled defaults.
	 */
	@Override
	public String getKey() {
		return "appbrain";
	}
}
