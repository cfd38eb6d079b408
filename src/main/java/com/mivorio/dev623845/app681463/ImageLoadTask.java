package com.mivorio.dev623845.app681463;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view, unless the view has since been given another path to show.
 */
public class ImageLoadTask implements ImageLoader.ImageCallback
{
	private final ImageView view;
	private final String path;

	public ImageLoadTask(ImageView view, String path)
	{
		this.view = view;
		this.path = path;
	}

	@Override
	public void onLoaded(BitmapDrawable bitmap)
	{
		// The tag holds the path the view wants now. An image that arrives late for an older path
		// is dropped.
		if (path.equals(view.getTag()))
			view.setImageDrawable(bitmap);
	}
}
