/*
 * Drawable that fills the canvas clip area with a bitmap rotated by a multiple of 90 degrees,
 * scaled uniformly to cover the area and centered, so overflow is cropped by the clip. Each draw
 * builds one matrix as scale, then rotate, then translate, and draws with it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class ScaledBitmapDrawable extends Drawable {
	public Bitmap bitmap;
	/**
	 * Only 90, 180 and 270 rotate the image; any other value draws it unrotated.
	 */
	public int rotation;
	/**
	 * The rect and the matrix are reused across draws rather than allocated on each frame.
	 */
	public Rect clipBounds = new Rect();
	public final int intrinsicHeight;
	public final int intrinsicWidth;
	public final Matrix matrix = new Matrix();

	public ScaledBitmapDrawable (Bitmap input,int rotation) {
		bitmap = input;
		this.rotation = rotation;
		// The intrinsic size is taken from the unrotated bitmap at construction, so the
		// constructor needs a non-null bitmap.
		intrinsicWidth = bitmap.getWidth();
		intrinsicHeight = bitmap.getHeight();
	}

	// Scales the rotated bitmap so that it covers the clip bounds and centers it.
	@Override
	public void draw (Canvas canvas) {
		// A null or recycled bitmap draws nothing instead of failing in drawBitmap.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.getClipBounds(clipBounds);

		float clipWidth = clipBounds.width();
		float clipHeight = clipBounds.height();
		float bitmapWidth;
		float bitmapHeight;

		// At 90 or 270 degrees the on-screen width is the bitmap's height, so the two sides are
		// swapped before fitting.
		if(rotation == 90 || rotation == 270){
			bitmapWidth = bitmap.getHeight();
			bitmapHeight = bitmap.getWidth();
		}else{
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
		}

		// The larger ratio makes the image cover both dimensions. For a 200x100 clip and a 100x100
		// bitmap the scale is 2, giving 200x200 with a top offset of -50.
		float imageScaleFactor = Math.max(clipWidth / bitmapWidth,
										  clipHeight / bitmapHeight);

		float newScaledWidth = imageScaleFactor * bitmapWidth;
		float newScaledHeight = imageScaleFactor * bitmapHeight;

		float newScaledLeftOffset = (clipWidth - newScaledWidth) / 2.0f;
		float newScaledTopOffset = (clipHeight - newScaledHeight) / 2.0f;

		matrix.reset();

		matrix.preScale(imageScaleFactor, imageScaleFactor, 0, 0);

		// Rotating about the origin moves the scaled image into negative coordinates, and each
		// translate shifts it back. At 90 degrees the x range is from -newScaledWidth to 0, hence
		// the shift by newScaledWidth.
		if (rotation == 90) {
			matrix.postRotate(90, 0, 0);
			matrix.postTranslate(newScaledWidth, 0);
		} else if (rotation == 180) {
			matrix.postRotate(180, 0, 0);
			matrix.postTranslate(newScaledWidth, newScaledHeight);
		} else if (rotation == 270) {
			matrix.postRotate(270, 0, 0);
			matrix.postTranslate(0, newScaledHeight);
		}

		// The centering offsets are applied last, in screen space, and are negative on the side
		// that overflows the clip.
		matrix.postTranslate(newScaledLeftOffset, newScaledTopOffset);

		canvas.drawBitmap(bitmap, matrix, null);
	}

	/**
	 * Alpha and color filters are ignored; drawBitmap is called with a null paint.
	 */
	@Override
	public void setAlpha (int alpha) {
	}

	@Override
	public void setColorFilter (ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity () {
		return PixelFormat.OPAQUE;
	}

	@Override
	public int getIntrinsicHeight () {
		return intrinsicHeight;
	}

	@Override
	public int getIntrinsicWidth () {
		return intrinsicWidth;
	}
}
