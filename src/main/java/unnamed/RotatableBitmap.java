/*
 * Pairs a bitmap with a rotation in degrees and builds a matrix that draws the bitmap rotated
 * about its centre.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {
    public Bitmap bitmap;
    public int rotation;

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only the constructor reduces the angle modulo 360. 450 becomes 90, and -90 stays -90
        // because Java's % keeps the sign. setRotation stores the value as given.
        this.rotation = rotation % 360;
    }

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getRotatedWidth() {
        if (isSideways()) {
            return this.bitmap.getWidth();
        }
        return this.bitmap.getHeight();
    }

    public int getRotatedHeight() {
        if (isSideways()) {
            return this.bitmap.getHeight();
        }
        return this.bitmap.getWidth();
    }

    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        // A rotation of 0 leaves the identity matrix.
        int i = this.rotation;
        if (i != 0) {
            // Moves the bitmap centre to the origin, using integer halves (101 / 2 = 50), so the
            // rotation turns about the centre.
            matrix.preTranslate((float) (-(this.bitmap.getWidth() / 2)), (float) (-(this.bitmap.getHeight() / 2)));
            matrix.postRotate((float) i);
            // Example: a 100x50 bitmap at 90 degrees is shifted by (25, 50), which centres the
            // result in an area 50 wide and 100 tall.
            matrix.postTranslate(((float) getRotatedHeight()) / 2.0f, ((float) getRotatedWidth()) / 2.0f);
        }
        return matrix;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isSideways() {
        // Integer division counts quarter turns. 90, 270 and -90 give an odd count, so the bitmap
        // is sideways. 180 and 45 give an even count, so it is not.
        return ((this.rotation / 90) % 2) != 0;
    }
}
