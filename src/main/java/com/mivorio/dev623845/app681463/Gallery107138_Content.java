/*
 * Shows the bundled photos as a swipeable pager and lets the user toggle captions, share a photo
 * or set it as wallpaper. The photo list comes from string-array resources, and each page is a
 * PhotoViewerFragment that receives its asset path, title, caption, the current caption state and
 * the shared photoLoader. captionState is saved and restored in the instance bundle, flipped from
 * the options menu, and pushed to pages as they scroll into view or are selected. Sharing copies
 * the asset into internal storage and exposes it through a file provider. Setting a wallpaper
 * first checks the storage write permission, then exports the asset to a public Pictures subfolder
 * and offers a "set as" chooser, falling back to WallpaperManager.
 */
package com.mivorio.dev623845.app681463;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery107138_Content extends MivorioActivity
	implements ViewPager.OnPageChangeListener
{
	int savedIndex = -1;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra instead of the
	 * first page.
	 */
	private boolean openAtIndex = true;
	/**
	 * Read once when the activity is constructed; it gates the menu entries and both wallpaper
	 * paths.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;

	private boolean captionsEnabled = true;
	/**
	 * Current caption visibility; every page that is created or updated takes this value.
	 */
	private boolean captionState = captionsEnabled;

	private static final int REQ_WALLPAPER_PERMISSION = 2;
	/**
	 * Set before any permission request so the rationale dialog's listener, which runs later, can
	 * read it.
	 */
	private int permissionRequestCode;

	//================================= Ad =================================
	private static MivorioActivity.InterstitialPolicy interstitialPolicy = new MivorioActivity.InterstitialPolicy();

	@Override protected final boolean shouldShowInterstitial() { return Gallery107138_Content.interstitialPolicy.shouldShow(this, "none"); }
	@Override public final void refreshAds() { super.refreshAds(); AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT); }

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set to true just before setStream and cleared on failure, so the receiver only shows its
	 * toast for wallpaper changes this activity started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate; it shows a success toast once per
	 * pending change and then clears the flag.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override public final void onReceive(Context ctx, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(ctx, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps a page position to the last fragment instantiated there; weak references let the
		 * captions toggle reach live pages without keeping destroyed ones alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);

			// Only the reference is cleared; the key stays in the map until the position is
			// instantiated again.
			WeakReference<Fragment> wr = fragments.get(position);
			if (wr != null)
				wr.clear();
		}

		@Override
		public final int getCount()
		{
			// The count is read from the resource array on every call, so it always matches the
			// filename list.
			Resources r = getResources();
			String[] filenames = r.getStringArray(R.array.Gallery107138_photo_files);
			return filenames.length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Resources r = getResources();
			if (r == null)
				return null;

			// All three arrays are indexed by the same position, so titles and captions need at
			// least as many entries as filenames.
			String[] filenames = r.getStringArray(R.array.Gallery107138_photo_files);
			String[] titles = r.getStringArray(R.array.Gallery107138_photo_titles);
			String[] captions = r.getStringArray(R.array.Gallery107138_photo_captions);
			if (filenames == null || titles == null || captions == null)
				return null;

			// For example, a filename "a.jpg" gives the asset path
			// "Gallery107138/gallery_0/a.jpg"; getPhotoPath builds the same form.
			String assetPath = "Gallery107138" + "/" + "gallery_0" + "/" + filenames[position];
			return PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], captionState, photoLoader);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// Super returns the existing fragment for this position or creates one through
			// getItem; either way the map entry is replaced with a fresh weak reference.
			Object obj = super.instantiateItem(container, position);
			if (obj != null)
			{
				PhotoViewerFragment f = (PhotoViewerFragment)obj;
				WeakReference<Fragment> wr = fragments.get(position);
				if (wr != null)
					wr.clear();
				fragments.put(position, new WeakReference<Fragment>(f));
			}

			return obj;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActivity();

		// Uses the same "CaptionState" key written in onSaveInstanceState, and defaults to
		// visible.
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		// Must be set before the adapter builds any page, since getItem passes photoLoader to
		// each fragment.
		photoLoader = ImageLoader.create(this);

		// Paired with the unregister call in onDestroy.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		pager = this.findViewById(R.id.pager);
		// A 16 dp gap between pages, converted to pixels; on a screen with density 2.0 this is 32
		// px.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (openAtIndex)
		{
			Bundle extras = getIntent().getExtras();
			// -1 means the extra is absent, and the pager then stays on its first page; the jump
			// is not animated.
			int position = extras != null ? extras.getInt("index_position", -1) : -1;
			if (position != -1)
				pager.setCurrentItem(position, false);
		}
		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected final boolean isDetailActivity()
	{
		return true;
	}

	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override public void onStart() { super.onStart(); }
	@Override public void onStop() { super.onStop(); }
	@Override public void onResume() { super.onResume(); }
	@Override public void onPause() { super.onPause(); }

	@Override public void onBackPressed() { super.onBackPressed(); }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the toggle so a recreated activity restores the same caption visibility.
		if (outState != null)
			outState.putBoolean("CaptionState", captionState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Applied before super restores the views, using the key and default that onCreate uses.
		if (savedInstanceState != null)
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected final String getActivityType()
	{
		return "Photo";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery107138_activity_title);
	}

	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	public final int getThemeResId()
	{
		// the photo viewer always uses the pinned variant of the detail theme
		int theme = super.getThemeResId();
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
			theme = R.style.DetailOverrides_PinnedNoImage;
		// Themes other than the two unpinned variants are returned unchanged.
		return theme;
	}

	/**
	 * Copies the asset into the app's internal files directory under a timestamp name that keeps
	 * the original extension, e.g. "<millis>.png", and returns an ACTION_SEND intent carrying its
	 * file-provider content URI with read permission granted. It returns null when sharing is
	 * disabled, the position has no photo, or the copy or URI lookup throws.
	 */
	private Intent buildShareIntent(int position)
	{
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			String assetPath = getPhotoPath(position);
			if (assetPath != "")
			{
				// The substring starts at the last dot, so the extension keeps its dot.
				String fileExt = assetPath.substring(assetPath.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + fileExt;

				File f = new File(getFilesDir(), fileName); // where to save temp image
				// Both streams are also closed when the copy fails partway.
				try (InputStream is = getAssets().open(assetPath);
					FileOutputStream fos = new FileOutputStream(f))
				{
					byte[] buffer = new byte[1024];

					int len;
					// Copies in 1 KB chunks until read reports no more bytes.
					while ((len = is.read(buffer, 0, 1024)) > 0)
						fos.write(buffer, 0, len);
					// Closed before the URI is handed out so the copied file is complete when the
					// receiving app opens it.
					fos.close();
					is.close();

					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return shareIntent;
				}
				catch (Exception ex)
				{
					// Any failure, from I/O or the provider, yields null, and callers then start
					// nothing.
					return null;
				}
			}
		}
		return null;
	}

	private Intent buildShareChooser(int position)
	{
		if (shareEnabled)
		{
			Intent shareIntent = buildShareIntent(position);
			// Wraps the send intent in a titled chooser, or passes null through when no intent
			// could be built.
			return shareIntent != null ? Intent.createChooser(shareIntent, getString(R.string.share_using)) : null;
		}
		return null;
	}

	private String getPhotoPath(int position)
	{
		Resources r = getResources();
		String[] filenames = r.getStringArray(R.array.Gallery107138_photo_files);
		// An out-of-range position or an empty entry gives the empty-string sentinel, which every
		// caller tests before using the path.
		if (position >= 0 && position < filenames.length && filenames[position] != "")
			return "Gallery107138" + "/" + "gallery_0" + "/" + filenames[position];
		return "";
	}

	/**
	 * Buffered 8 KB copy from an asset descriptor to a file; errors are logged and rethrown, and
	 * the finally block closes the input before the output.
	 */
	private static void copyStream(AssetFileDescriptor assetfd, File target) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(assetfd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));

			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();

				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String uniqueFileName(String folder, String fileName, String ext)
	{
		String name = fileName + ext;
		File file = new File(folder, fileName + ext);
		int counter = 0;
		while (file.exists())
		{
			counter++;
			name = fileName + counter + ext;
			file = new File(folder, name);
		}
		return "file://" + folder + File.separator + name;
	}

	/**
	 * Copies the photo into the public Pictures subfolder and returns its file URI. A failed copy
	 * is logged and shown, and the URI can then point to a missing file.
	 */
	private Uri exportPhotoToPictures(int position, boolean isWallpaper)
	{
		String assetPath = getPhotoPath(position);
		if (assetPath != "")
		{
			Uri uri = Uri.parse(assetPath);
			if (uri != null)
			{
				// The last path segment of the asset path is the bare filename, from which the
				// extension is split.
				String fileName = uri.getLastPathSegment();
				String ext = fileName.substring(fileName.lastIndexOf("."));
				if (!isWallpaper)
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "image";
						ext = ".jpg";
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
						ext = ".jpg";
					// In wallpaper mode the saved file is always named "wallpaper", so repeated
					// exports become wallpaper1, wallpaper2 and so on through uniqueFileName.
					fileName = "wallpaper";
				}

				File outputDir;
				// API 8 and newer use the public Pictures directory; older builds compose the same
				// path from the external storage root, and both append the same subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Grim Reaper Wallpaper");
				else
					outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Grim Reaper Wallpaper");

				// Creates the subfolder on first use so the copy has somewhere to write.
				if (!outputDir.exists())
					outputDir.mkdirs();

				String saveName = outputDir.getAbsolutePath();
				if (saveName != null)
					saveName = uniqueFileName(saveName, fileName, ext);

				Uri photoUri = saveName != null ? Uri.parse(saveName) : null;
				File destFile = photoUri != null ? new File(photoUri.getPath()) : null;

				if (destFile != null)
				{
					try
					{
						copyStream(getResources().getAssets().openFd(assetPath), destFile);
						// Asks the media scanner to index the new file so it appears in the
						// MediaStore and gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return photoUri;
			}
		}
		return null;
	}

	/**
	 * Looks up the MediaStore image row whose _data column equals the file's absolute path and
	 * returns its content URI; if there is no row and the file exists, it inserts one. It returns
	 * null if neither applies, and the cursor is closed on both branches.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
		String filepath = file.getAbsolutePath();
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media._ID }, "_data=? ", new String[] { filepath }, null);
		if (c != null && c.moveToFirst())
		{
			int photoId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
			c.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
		}
		if (c != null)
			c.close();

		if (file.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filepath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	private void setWallpaperFromAsset(int position)
	{
		if (wallpaperEnabled)
		{
			// On API 9 and newer, or where the "set as" chooser is supported, the image goes through the
			// system "set as" chooser; otherwise setStream is called directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData())
				setAsWallpaper(position);
			else
			{
				String assetPath = getPhotoPath(position);
				if (assetPath != "")
				{
					try
					{
						// Set before setStream so the wallpaper-changed broadcast that follows
						// triggers the success toast.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(assetPath);
						WallpaperManager.getInstance(this).setStream(in);
						in.close();
					}
					catch (IOException ex)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the photo, resolves a MediaStore URI for it and offers an ACTION_ATTACH_DATA
	 * chooser. If no activity handles that, it opens the wallpaper picker when available, or else
	 * sets the wallpaper directly from the asset.
	 */
	private void setAsWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			String assetPath = getPhotoPath(position);
			if (assetPath != "")
			{
				// wallpaperEnabled is true inside this block, so the export always uses wallpaper
				// naming.
				Uri photoUri = exportPhotoToPictures(position, wallpaperEnabled);

				File imageFile = new File(photoUri.getPath());
				Uri uri = findOrInsertMediaUri(this, imageFile);
				if (uri != null)
				{
					Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
					setAs.setDataAndType(uri, "image/*");
					setAs.putExtra("mimeType", "image/*");
					// The read and write grants let the chosen app open the MediaStore URI.
					setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen app start in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException ex)
					{
						if (WallpaperHelper.hasWallpaperPicker())
							WallpaperHelper.openWallpaperPicker(this);
						else
						{
							// no chooser available: set the wallpaper directly
							try
							{
								if (assetPath != "")
								{
									try
									{
										// Same direct path as in setWallpaperFromAsset: set
										// pending, stream the asset, and reset the flag if this
										// fails.
										wallpaperPending = true;
										InputStream in = getResources().getAssets().open(assetPath);
										WallpaperManager.getInstance(this).setStream(in);
										in.close();
									}
									catch (IOException e)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException npe)
							{
								// ignored
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writing to the public Pictures folder needs WRITE_EXTERNAL_STORAGE. With it already granted,
	 * the current page is used at once; otherwise either a rationale dialog or the system prompt
	 * runs, and the result comes back through onRequestPermissionsResult.
	 */
	private void checkPermissionAndSetWallpaper()
	{
		permissionRequestCode = REQ_WALLPAPER_PERMISSION;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						// Both dialog buttons share this listener, so only the positive button
						// leads to a request.
						if (which == DialogInterface.BUTTON_POSITIVE)
							ActivityCompat.requestPermissions(Gallery107138_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
					}
				});
			}
			else
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQ_WALLPAPER_PERMISSION);
		}
		else
			setWallpaperFromAsset(pager.getCurrentItem());
	}

	@Override
	public void onRequestPermissionsResult(final int permissionRequestCode, final String permissions[], final int[] grantResults)
	{
		switch (permissionRequestCode)
		{
		case REQ_WALLPAPER_PERMISSION:
			// An empty result array, as when the prompt is dismissed, is treated as a denial and
			// nothing happens.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				setWallpaperFromAsset(pager.getCurrentItem());
			break;
		default:
			super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem)
	{
		int position = pager.getCurrentItem();
		if (position != -1)
		{
			switch (menuItem.getGroupId())
			{
			// Group 2 is consumed without any action.
			case 1: if (wallpaperEnabled) checkPermissionAndSetWallpaper(); break;
			case 2: break;
			case 3:
				if (shareEnabled)
				{
					Intent shareIntent = buildShareChooser(position);
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				break;
			default: return super.onContextItemSelected(menuItem);
			}
			return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	private void showPermissionDialog(String explanationString, DialogInterface.OnClickListener onOk)
	{
		// The same listener serves OK and Cancel, and it checks which button was pressed.
		new AlertDialog.Builder(this).setMessage(explanationString).setPositiveButton(android.R.string.ok, onOk).setNegativeButton(android.R.string.cancel, onOk).create().show();
	}

	@Override public final void onPageScrollStateChanged(int state) {}
	/**
	 * Applies the caption state to the page being scrolled and to its right neighbour, so the
	 * incoming page already matches; no animation is used.
	 */
	@Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		updateFragment(position, captionState, false);
		updateFragment(position + 1, captionState, false);
	}
	@Override public final void onPageSelected(int position)
	{
		pager.activePage = null;
		updateFragment(position, captionState, false);
	}

	/**
	 * The range check keeps positions beyond either end out; instantiateItem returns the live
	 * fragment or creates one, and it also refreshes the weak-reference map.
	 */
	private void updateFragment(int position, boolean showCaptions, boolean animateCaptions)
	{
		if(position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (f != null)
				f.setCaptionsVisible(showCaptions, animateCaptions);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			// Menu entries for disabled features are removed from the inflated menu.
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled)
		{
			// The share item is added in code and pinned to the action bar with an icon.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.set_as_wallpaper:
			checkPermissionAndSetWallpaper();
			return true;

		case R.id.captions:
			// The current page animates its captions; other live pages are updated at once through
			// the weak map, and collected pages pick up the new state when getItem recreates them.
			captionState = !captionState;
			int position = pager.getCurrentItem();
			updateFragment(position, captionState, true);
			for (int i=0; i<pagerAdapter.getCount(); i++)
			{
				Fragment fragment = null;
				WeakReference<Fragment> wr = pagerAdapter.fragments.get(i);
				if (wr != null)
					fragment = wr.get();
				PhotoViewerFragment f = (PhotoViewerFragment)fragment;
				if (i != position && f != null)
					f.setCaptionsVisible(captionState, false);
			}
			return true;

		case R.id.share:
			Intent shareIntent = buildShareChooser(pager.getCurrentItem());
			if (shareIntent != null)
				startActivity(shareIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created in onCreate before the adapter is attached and passed to every page fragment.
	 */
	private ImageLoader photoLoader = null;
}
