package com.mivorio.dev623845.app681463;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener
{
	/**
	 * Positions count from 0: tapping the second thumbnail reports 1.
	 */
	void onPhotoClick(int position);
}
