package com.mivorio.dev623845.app681463;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

import java.util.Arrays;

/**
 * Base of the app's screens: sets the screen's theme, layout, title and ads from what each screen
 * returns.
 */
public abstract class MivorioActivity extends FragmentActivity
{
	private static final String TAG = "MivorioActivity";

	/**
	 * Decides from the key a screen passes whether its ads run; "none" turns them off.
	 */
	public static class AdSettings
	{
		public enum Placement { CONTENT }

		/**
		 * A null key or "none" turns ads off; any other key keeps them on.
		 */
		public boolean isEnabled(Context context, String key) { return key != null && !"none".equals(key); }
	}

	/**
	 * Decides from the same key whether a screen shows interstitials.
	 */
	public static class InterstitialPolicy extends AdSettings
	{
		public boolean shouldShow(Context context, String key) { return isEnabled(context, key); }
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate, which builds the window from it.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any content is set, so it runs here rather than
		// in initActivity.
		if (!isTitleBarVisible())
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		AdHelper.init(this);
		// The index is -1 when this class is not listed in getActivityClasses.
		Log.i(TAG, getActivityType() + " screen " + Arrays.asList(getActivityClasses()).indexOf(getClass().getName()));
	}

	/**
	 * Leaving a screen runs through the interstitial round, so an ad can show first.
	 */
	@Override
	public void onBackPressed()
	{
		AdHelper.getInterstitial(this).runAfterAd(new Runnable()
		{
			// This is the activity's own back handling, not the Runnable's, so the round can run
			// it later.
			@Override public void run() { MivorioActivity.super.onBackPressed(); }
		});
	}

	/**
	 * Sets the layout, the title and the ads; call it before looking up the layout's views.
	 */
	protected void initActivity()
	{
		setContentLayout();
		setTitle(getActivityTitle());
		refreshAds();
	}

	protected abstract void setContentLayout();

	protected abstract String getActivityTitle();

	protected abstract String getActivityType();

	public void refreshAds() {}

	protected boolean isAdsEnabled() { return false; }
	/**
	 * Interstitials follow the ad setting unless a screen overrides this.
	 */
	protected boolean shouldShowInterstitial() { return isAdsEnabled(); }

	protected boolean isTitleBarVisible() { return true; }
	protected boolean isDetailActivity() { return false; }

	/**
	 * The theme the screen is given; a detail screen starts from the unpinned detail theme.
	 */
	@Override
	public int getThemeResId() { return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : super.getThemeResId(); }

	public abstract String[] getActivityClasses();
}
