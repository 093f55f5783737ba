/*
 * Applies a bitmap transformation to a GIF's first frame, leaving the rest of the GIF data as it
 * is. When the frame comes back different, the method wraps a new GifData that carries the new
 * frame and the transformation.
 */
package unnamed;

import android.graphics.Bitmap;

public class GifBitmapTransformation implements ResourceTransformation<GifData> {

   public final ResourceTransformation<Bitmap> transformation;
   public final BitmapPool3 bitmapPool;

   public GifBitmapTransformation(ResourceTransformation<Bitmap> transformation, BitmapPool3 bitmapPool3) {
      this.transformation = transformation;
      this.bitmapPool = bitmapPool3;
   }

   @Override
   public String getId() {
      // Reports the wrapped transformation's id, so this wrapper and the transformation it holds
      // share one id.
      return this.transformation.getId();
   }

   @Override
   public ResultHolder<GifData> transform(ResultHolder<GifData> resultHolder, int width, int height) {
      GifData gifData = resultHolder.get();
      Bitmap bitmap = resultHolder.get().getFirstFrame();
      Bitmap resource = this.transformation.transform(new BitmapResource(bitmap, this.bitmapPool), width, height).get();
      // If the result equals the original frame, the original holder is returned as it is.
      return !resource.equals(bitmap) ? new GifDataHolder(new GifData(gifData, resource, this.transformation)) : resultHolder;
   }
}
