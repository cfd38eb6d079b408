package com.mivorio.dev623845.app681463;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images no larger than the limits: the decode limit, and the largest bitmap the device
 * draws once MaxTextureSizeLinearLayout has recorded it. A limit of 0 is not set.
 */
public class BitmapDecoder
{
	static int maxWidth;
	static int maxHeight;
	static int maxBitmapWidth;
	static int maxBitmapHeight;

	static boolean hasMaxSize() { return maxWidth > 0 && maxHeight > 0; }

	static int getMaxWidth() { return smallerLimit(maxWidth, maxBitmapWidth); }

	static int getMaxHeight() { return smallerLimit(maxHeight, maxBitmapHeight); }

	/**
	 * 0 means unset, so a single set limit wins alone: (0, 2048) gives 2048, (1080, 2048) gives
	 * 1080, (0, 0) gives 0.
	 */
	private static int smallerLimit(int a, int b) { return a > 0 && b > 0 ? Math.min(a, b) : Math.max(a, b); }

	/**
	 * Decodes the stream, scaled down by the smallest power of two that fits it within the limits.
	 */
	static Bitmap decode(InputStream in, int maxWidth, int maxHeight) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		// The whole stream is held in memory because it is decoded twice: once for bounds, once
		// for pixels.
		while ((count = in.read(buffer)) != -1)
			bytes.write(buffer, 0, count);
		byte[] data = bytes.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bytes that are no image leave outWidth and outHeight at -1. The loop then keeps sample
		// 1, and the second decode returns null.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		// Example: 480x640 within 200x200 takes sample 4, which gives 120x160. Rounding up means
		// an odd size is never judged one pixel smaller than it is.
		while ((maxWidth > 0 && divideUp(options.outWidth, sample) > maxWidth)
				|| (maxHeight > 0 && divideUp(options.outHeight, sample) > maxHeight))
			sample *= 2;

		// New options, because the bounds pass left inJustDecodeBounds set, which would return no
		// pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static int divideUp(int size, int divisor) { return (size + divisor - 1) / divisor; }
}
