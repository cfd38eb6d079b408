package com.mivorio.dev623845.app681463;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager, one photo a page.
 */
public class PhotoViewPager extends ViewPager
{
	/**
	 * The page being shown; cleared when another page is selected.
	 */
	Fragment activePage;

	/**
	 * The two-argument constructor lets the pager be inflated from a layout.
	 */
	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
