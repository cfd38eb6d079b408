package com.mivorio.dev623845.app681463;

/**
 * The states an interstitial helper reports, which say when the pending action runs.
 */
public final class AdConfig
{
	public static final int STATE_UNAVAILABLE = 0;
	public static final int RUN_BEFORE_AD = 1;
	public static final int RUN_AFTER_SHOW = 2;
	/**
	 * Waits for the ad to close; a failed ad leaves the action pending.
	 */
	public static final int RUN_ON_CLOSE = 3;
	public static final int RUN_ON_CLOSE_OR_FAIL = 4;
}
