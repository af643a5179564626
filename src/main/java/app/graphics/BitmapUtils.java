/*
 * Image helpers: density-independent sizes to pixels, and resource images decoded at a
 * power-of-two reduction, then scaled to the exact size asked for.
 */
package app.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

public class BitmapUtils
{
	/**
	 * The scaled value is truncated toward zero.
	 */
	public static int dpi2px(Context context, int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
	{
		return decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight, false);
	}

	/**
	 * The image scaled to reqWidth x reqHeight, decoded no larger than needed; mutable when asked,
	 * so that it can be drawn on.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, boolean mutable)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = 1;
		// The sample size doubles while halving once more still covers the request: a 1000 x 800
		// image asked at 200 x 200 gets 4 and decodes at 250 x 200.
		while (options.outWidth / (2 * options.inSampleSize) >= reqWidth && options.outHeight / (2 * options.inSampleSize) >= reqHeight)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, resId, options), reqWidth, reqHeight, true);
		// A copy is made only when a mutable bitmap is asked for and the scaled one is not.
		return mutable && !bmp.isMutable() ? bmp.copy(Bitmap.Config.ARGB_8888, true) : bmp;
	}
}
