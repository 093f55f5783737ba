/*
 * Composites an overlay bitmap onto a base bitmap. drawOnto shifts the stored offsets by gravity,
 * paints the base and then the overlay into a new ARGB_8888 bitmap the size of the base, and
 * recycles the overlay.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

public class BitmapOverlayHelper {
    public Bitmap mOverlay;
    public int mOffsetX;
    public int mOffsetY;
    public int mGravity;


    public BitmapOverlayHelper(int offsetX, int offsetY, Bitmap overlay, int gravity) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mOverlay = overlay;
        mGravity = gravity;
    }

    public Bitmap drawOnto(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setDither(true);

        Bitmap combinedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);

        // Gravity.RIGHT's bits include CENTER_HORIZONTAL's, so RIGHT is tested first. Example:
        // with a base 100 wide, an overlay 20 wide and offset 5, RIGHT gives 85 and centering
        // gives 45; any other gravity keeps 5.
        if ((mGravity & Gravity.RIGHT) == Gravity.RIGHT) {
            mOffsetX = mOffsetX + (bitmap.getWidth() - mOverlay.getWidth());
        } else if ((mGravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            mOffsetX = mOffsetX + (bitmap.getWidth() / 2) - (mOverlay.getWidth() / 2);
        }
        // BOTTOM likewise contains CENTER_VERTICAL's bits, which is why it is tested first here
        // too.
        if ((mGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            mOffsetY = mOffsetY + (bitmap.getHeight() - mOverlay.getHeight());
        } else if ((mGravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            mOffsetY = mOffsetY + (bitmap.getHeight() / 2) - (mOverlay.getHeight() / 2);
        }

        Rect src = new Rect(0, 0, mOverlay.getWidth(), mOverlay.getHeight());
        Rect dest = new Rect(mOffsetX,
                mOffsetY,
                mOffsetX + mOverlay.getWidth(),
                mOffsetY + mOverlay.getHeight());
        // The base is drawn first so the overlay ends up on top; overlay pixels outside the base
        // are clipped.
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        canvas.drawBitmap(mOverlay, src, dest, paint);
        // The overlay is recycled after this one draw, so callers must not draw with it
        // afterwards.
        mOverlay.recycle();
        return combinedBitmap;
    }

}
