/*
 * Holds a camera frame in YUV form with its rotation and a crop rectangle, and turns it into
 * either a ZXing luminance source or a cropped, rotated Bitmap. The static rotate helpers turn
 * only the first width*height bytes, the luma plane, by 0, 90, 180 or 270 degrees.
 * toLuminanceSource uses them and passes swapped dimensions for 90 and 270. setCropRect must be
 * called before either conversion, and cropRect is given in the rotated frame's coordinates.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.ByteArrayOutputStream;

public class CropYuvFrame {
  public byte[] data;
  public int width;
  public int height;
  public int stride;
  public int rotation;
  public Rect cropRect;

  public CropYuvFrame(byte[] data, int width, int height, int stride, int rotation) {
    this.data = data;
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.stride = stride;
    // Only the luma plane size is checked, so data must hold at least width*height bytes.
    if (width * height > data.length) {
      throw new IllegalArgumentException("Image data does not match the resolution. " +
              width + "x" + height + " > " +
              data.length);
    }
  }

  /**
   * Reversing the luma bytes turns the image upside down; e.g. row-major [a b; c d] becomes [d c;
   * b a].
   */
  public static byte[] rotate180(byte[] data, int imageWidth, int imageHeight) {
    int num = imageWidth * imageHeight;
    byte[] yuv = new byte[num];
    num--;
    for (int i = 0; i < yuv.length; i++) {
      yuv[num] = data[i];
      num--;
    }
    return yuv;
  }

  /**
   * Fills the output from its last byte backwards in the same column order as rotate90, which
   * equals rotate90 followed by rotate180; e.g. [a b; c d] becomes [b d; a c].
   */
  public static byte[] rotate270(byte[] data, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth * imageHeight];
    // Rotate the Y luma
    int i = imageWidth * imageHeight - 1;
    int startPos = (imageHeight-1)*imageWidth;
    for (int x = 0; x < imageWidth; x++) {
      int offset = startPos;
      for (int y = imageHeight-1; y >= 0; y--) {
        yuv[i] = data[offset+x];
        i--;
        offset -= imageWidth;
      }
    }
    return yuv;
  }

  /**
   * Builds each output row from one source column read bottom to top, giving a clockwise turn with
   * width and height swapped; e.g. [a b; c d] becomes [c a; d b].
   */
  public static byte[] rotate90(byte[] data, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth * imageHeight];
    // Rotate the Y luma
    int i = 0;
    for (int x = 0; x < imageWidth; x++) {
      for (int y = imageHeight-1; y >= 0; y--) {
        yuv[i] = data[y*imageWidth+x];
        i++;
      }
    }
    return yuv;
  }

  /**
   * Any angle other than 90, 180 or 270 returns the input array itself, not a copy.
   */
  public static byte[] rotate(int rotation, byte[] data, int imageWidth, int imageHeight) {
    switch (rotation) {
      case 0:
        return data;
      case 90:
        return rotate90(data, imageWidth, imageHeight);
      case 180:
        return rotate180(data, imageWidth, imageHeight);
      case 270:
        return rotate270(data, imageWidth, imageHeight);
      default:
        return data;
    }
  }

  public PlanarYUVLuminanceSource toLuminanceSource() {
    byte[] tmpData = rotate(rotation, data, width, height);
    // After a 90 or 270 turn the luma buffer is height wide and width tall, so the dimensions are
    // passed swapped.
    if (isRotated()) {
      return new PlanarYUVLuminanceSource(tmpData, height, width, cropRect.left, cropRect.top,
              cropRect.width(), cropRect.height(), false);
    } else {
      return new PlanarYUVLuminanceSource(tmpData, width, height, cropRect.left, cropRect.top,
              cropRect.width(), cropRect.height(), false);
    }
  }

  public Bitmap toBitmap(int scaleFactor) {
    return decodeCropped(cropRect, scaleFactor);
  }

  public final Bitmap decodeCropped(Rect cropRect, int scaleFactor) {
    if(isRotated()) {
      // The crop is given in rotated coordinates, so for 90 and 270 it is transposed onto the
      // unrotated frame; e.g. Rect(10, 20, 110, 220) becomes Rect(20, 10, 220, 110).
      cropRect = new Rect(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
    }
    YuvImage yuv = new YuvImage(data, this.stride, width, height, null);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    yuv.compressToJpeg(cropRect, 90, baos);
    byte[] bytes = baos.toByteArray();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // inSampleSize downscales while decoding; e.g. 2 gives half the width and half the height.
    options.inSampleSize = scaleFactor;
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    // The JPEG is cut from the unrotated frame, so the decoded bitmap is turned by the frame's
    // rotation afterwards.
    if (rotation != 0) {
      Matrix m = new Matrix();
      m.postRotate(rotation);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }
    return bitmap;
  }

  public boolean isRotated() {
    return rotation % 180 != 0;
  }

  public void setCropRect(Rect cropRect) {
    this.cropRect = cropRect;
  }
}
