/*
 * LinearLayout that copies the canvas's maximum bitmap width and height into BitmapDecoder's
 * static fields on its first hardware-accelerated draw, then stops drawing.
 */
package com.mivorio.dev623845.app681463;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Drawing is switched on so onDraw runs; the first draw switches it back off.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
			// the maximum bitmap size is only known from a hardware accelerated canvas
			BitmapDecoder.maxBitmapWidth = canvas.getMaximumBitmapWidth();
			BitmapDecoder.maxBitmapHeight = canvas.getMaximumBitmapHeight();
		}
		// the sizes are only needed once
		setWillNotDraw(true);
	}
}
