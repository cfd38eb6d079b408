package com.mivorio.dev623845.app681463;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment
{
	private String assetPath;
	private String title;
	private String caption;
	private boolean captionsVisible;
	private ImageLoader loader;
	private View captionPanel;

	/**
	 * Sets every field onCreateView reads. The view is built only from these.
	 */
	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader loader)
	{
		PhotoViewerFragment f = new PhotoViewerFragment();
		f.assetPath = assetPath;
		f.title = title;
		f.caption = caption;
		f.captionsVisible = captionsVisible;
		f.loader = loader;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView)view.findViewById(R.id.title)).setText(title);
		((TextView)view.findViewById(R.id.caption)).setText(caption);
		captionPanel = view.findViewById(R.id.caption_panel);
		// The panel is new, so the stored state is applied without a fade.
		setCaptionsVisible(captionsVisible, false);

		ImageView photo = view.findViewById(R.id.photo);
		// A long-press on the photo opens the activity's context menu.
		getActivity().registerForContextMenu(photo);
		// The tag is set before loading, so ImageLoadTask sees this path as current when the image
		// lands.
		photo.setTag(assetPath);
		BitmapDrawable cached = loader.load(assetPath, new ImageLoadTask(photo, assetPath));
		// A cached image comes back at once. On a miss the task sets the image later.
		if (cached != null)
			photo.setImageDrawable(cached);
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animate is true. Given before the
	 * view exists, the state is applied when the view is made.
	 */
	public void setCaptionsVisible(boolean show, boolean animate)
	{
		captionsVisible = show;
		final View panel = captionPanel;
		if (panel == null)
			return;
		// Cancelling first keeps an earlier fade's end action from undoing this call.
		panel.animate().cancel();
		if (!animate)
		{
			panel.setAlpha(1f);
			panel.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			return;
		}
		// A hidden panel starts from clear, so it fades in rather than popping in.
		if (show && panel.getVisibility() != View.VISIBLE)
		{
			panel.setAlpha(0f);
			panel.setVisibility(View.VISIBLE);
		}
		panel.animate().alpha(show ? 1f : 0f).withEndAction(new Runnable()
		{
			@Override public void run()
			{
				// This reads the field, not show, because a later call may have reversed the
				// request before the fade ended.
				if (!captionsVisible)
				{
					panel.setVisibility(View.INVISIBLE);
					// The hidden panel goes back to full alpha, as the non-animated path leaves
					// it.
					panel.setAlpha(1f);
				}
			}
		});
	}
}
