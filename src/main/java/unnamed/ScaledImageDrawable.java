/*
 * Draws a bitmap, decoded once from a file path, scaled to cover the whole canvas. draw rebuilds
 * the matrix from the canvas size on every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ScaledImageDrawable extends Drawable {

	public Bitmap bitmap = null;
	/**
	 * The sizes start at 1, so when decoding fails the scale division in draw divides by 1 rather
	 * than zero.
	 */
	public int bitmapWidth = 1;
	public int bitmapHeight = 1;
	public Bitmap overlayBitmap = null;
	public boolean showOverlay = false;
	public static final String TAG = ScaledImageDrawable.class.getSimpleName();

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	public final Matrix matrix = new Matrix();

	public final Rect srcRect = new Rect();
	public final Rect dstRect = new Rect();
	public final Rect overlayRect = new Rect();

	public ScaledImageDrawable(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		options.inDither = true;
		options.inPurgeable = true;

		try {
			// If decodeFile returns null, getWidth throws a NullPointerException. The catch below
			// logs it and leaves bitmap null and the sizes at 1.
			bitmap = BitmapFactory.decodeFile(path, options);
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		} catch (OutOfMemoryError e) {
			Logger2.logException(e, TAG);
			// Not enough memory to draw.
		} catch (Exception e) {
			Logger2.logException(e, TAG);
		}
	}

	public final Paint borderPaint = null;

	@Override
	public void draw(Canvas canvas) {
		if (borderPaint != null) {
			float offsetX = canvas.getWidth() % bitmap.getWidth();
			float offsetY = canvas.getHeight() % bitmap.getHeight();
			srcRect.set((int) -offsetX, (int) -offsetY, canvas.getWidth(), canvas.getHeight());
			canvas.translate(offsetX, offsetY);
			canvas.drawRect(srcRect, borderPaint);
			canvas.translate(-offsetX, -offsetY);

			if (showOverlay) {
				// 원본 이미지 크기 그대로이고, 오른쪽 아래에 고정
				overlayRect.set(canvas.getWidth() - bitmapWidth, canvas.getHeight() - bitmapHeight, canvas.getWidth(),
						canvas.getHeight());
				if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
					canvas.drawBitmap(overlayBitmap, dstRect, overlayRect, null);
				}
			}
		} else {
			matrix.reset();

			// set scale so we display more of the image at the cost of clipping,
			// but don't scale any smaller than we need to so that the clipping
			// is minimized.

			float scale = Math.max((float) canvas.getWidth() / (float) bitmapWidth, (float) canvas.getHeight()
					/ (float) bitmapHeight);

			// The larger ratio fills both dimensions and clips the other. For a 200x100 canvas and
			// a 100x100 bitmap it gives max(2, 1) = 2, a 200x200 image.
			matrix.setScale(scale, scale);
			// dx centres the image horizontally while dy aligns the bottom edges. In that example
			// dx = (200 - 200) / 2 = 0 and dy = 100 - 200 = -100, so the top 100 pixels are cut
			// off.
			float dx = (canvas.getWidth() - bitmapWidth * scale) / 2;
			float dy = canvas.getHeight() - bitmapHeight * scale;
			matrix.postTranslate(dx, dy);

			// draw the image
			if (bitmap != null && !bitmap.isRecycled()) {
				// Nothing is drawn when decoding failed or the bitmap has been recycled.
				canvas.drawBitmap(bitmap, matrix, null);
			}

		}
	}
}
