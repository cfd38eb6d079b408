package com.mivorio.dev623845.app681463;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * An image loader which handles loading and caching of Bitmap from the assets
 * folder.
 * 
 * 
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	private final Handler handler = new Handler();
	private final LoaderTask loader = new LoaderTask();
	private final ArrayList<ImageRequest> queue;
	private WeakReference<Context> contextRef = null;
	private Thread thread = new Thread(loader);

	final BitmapCache cache;

	private ImageLoader(BitmapCache cache, Context context) {
		this.cache = cache;
		this.queue = new ArrayList<ImageRequest>();
		this.contextRef = new WeakReference<Context>(context);
	}

	/**
	 * A callback when an image has been asynchronously loaded.
	 * 
	 * 
	 */
	public interface ImageCallback {
		public void onLoaded(BitmapDrawable bitmap);
	}

	final class ImageRequest {
		final String url;
		final ImageCallback callback;

		public ImageRequest(String url, ImageCallback callback) {
			this.url = url;
			this.callback = callback;
		}
	}

	/**
	 * Create an ImageLoader instance.
	 * 
	 * @return An ImageLoader instance with the Memory cache.
	 */
	public static ImageLoader create(Context context) {
		return new ImageLoader(new MemoryBitmapCache(), context);
	}

	/**
	 * Loads a Bitmap from the cache if possible, or else loads from asset and
	 * call the specified ImageCallback when loaded.
	 * 
	 * @param name
	 *            Name of the asset.
	 * @param callback
	 *            The callback.
	 * @return The cached Bitmap, or null if not cached.
	 */
	public synchronized BitmapDrawable load(String name, ImageCallback callback) {
		// A cached name can still hold a cleared soft reference, so a null bitmap falls through
		// and the asset is queued for reloading.
		if (cache.contains(name)) {
			Bitmap bmap = cache.get(name);
			if (bmap != null) {
				return new BitmapDrawable(bmap);
			}
		}

		ImageRequest request = new ImageRequest(name, callback);
		queue.add(request);

		// A thread that drains the queue leaves a new one in its place, and a finished thread cannot
		// be restarted, so one that ended otherwise is replaced here.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		} else if (thread.getState() == Thread.State.TERMINATED) {
			thread = new Thread(loader);
			thread.start();
		}

		return null;
	}

	final class LoaderTask implements Runnable {

		@Override
		public void run() {
			// Locking the task object allows only one drain at a time. The queue and the thread
			// are guarded by the ImageLoader lock, which load() holds.
			synchronized (this) {
				while (true) {
					final ImageRequest request;
					synchronized (ImageLoader.this) {
						// The drained thread leaves a new one for load() to start, so a request
						// queued while this thread ends is not left waiting.
						if (queue.size() == 0) {
							thread = new Thread(loader);
							return;
						}
						request = queue.remove(0);
					}
					if (request == null) {
						return;
					}
					// The cache is checked again here because an earlier request for the same name
					// may have filled it after this one was queued.
					if (cache.contains(request.url)
							&& cache.get(request.url) != null) {
						// Callbacks are posted to the handler, so they run on the thread that
						// created this loader rather than on the loader thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (request.callback != null) {
									Bitmap bitmap = cache.get(request.url);
									if (bitmap != null) {
										request.callback
												.onLoaded(new BitmapDrawable(
														bitmap));
									}
								}
							}
						});
					} else {
						// The context is held weakly; if it has been collected, the request is
						// dropped and its callback never fires.
						Context context = null;
						if (contextRef != null) {
							context = contextRef.get();
						}
						if (context != null) {
							try {
								InputStream is = context.getResources()
										.getAssets().open(request.url);
								try {
									// Use the device dimension as the decode limit if none is set yet
									if (!BitmapDecoder.hasMaxSize()) {
										int dimen = DeviceInfo.getMaxImageDimension();
										if (dimen > 0) {
											BitmapDecoder.maxHeight = dimen;
											BitmapDecoder.maxWidth = dimen;
										}
									}
									Bitmap bmp = BitmapDecoder.decode(
											is,
											BitmapDecoder.getMaxWidth(),
											BitmapDecoder.getMaxHeight());
									if (bmp != null) {
										cache.put(request.url, bmp);
										final BitmapDrawable drawable = new BitmapDrawable(
												context.getResources(), bmp);
										handler.post(new Runnable() {
											@Override
											public void run() {
												if (request.callback != null) {
													request.callback
															.onLoaded(drawable);
												}
											}
										});
									}
								} finally {
									is.close();
								}
							} catch (IOException e) {}
						}
					}
				}
			}
		}

	}

	protected interface BitmapCache {
		public Bitmap get(String name);

		public void put(String name, Bitmap bmp);

		public boolean contains(String name);
	}

	protected static final class MemoryBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> bitmaps;

		public MemoryBitmapCache() {
			bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		}

		@Override
		public synchronized Bitmap get(String name) {
			// Throws NullPointerException for a name that was never put, so callers check contains
			// first.
			return bitmaps.get(name).get();
		}

		@Override
		public synchronized void put(String name, Bitmap bmp) {
			bitmaps.put(name, new SoftReference<Bitmap>(bmp));
		}

		@Override
		public synchronized boolean contains(String name) {
			return bitmaps.containsKey(name);
		}
	}

}
