package com.mivorio.dev623845.app681463;

import android.content.Context;

/**
 * The app's id, the number its package name ends with after "app".
 */
public final class AppIdProvider
{
	public static int getId(Context context)
	{
		String packageName = context.getPackageName();
		// Example: a package ending in ".app681463" gives 681463. Anything that is not digits
		// after the last ".app" makes parseInt throw.
		return Integer.parseInt(packageName.substring(packageName.lastIndexOf(".app") + 4));
	}
}
