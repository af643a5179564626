package app.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PieceDrawer
{
	/**
	 * A round piece of the given colour, size x size pixels, with an outline linesThick wide and a
	 * light spot of sphereRadius up and left of its centre.
	 */
	public static Bitmap checkersPiece(int color, int size, float linesThick, float sphereRadius)
	{
		Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float r = size / 2f;
		paint.setColor(color);
		canvas.drawCircle(r, r, r - linesThick / 2, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(linesThick);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(r, r, r - linesThick / 2, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x88FFFFFF);
		canvas.drawCircle(r * 0.7f, r * 0.7f, sphereRadius, paint);
		return bmp;
	}
}
