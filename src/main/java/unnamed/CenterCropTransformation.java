/*
 * Fills a requested size from a source bitmap by center cropping, keeping the source's aspect
 * ratio. It takes a target bitmap from the pool in the source's config and lets
 * TransformationUtils.centerCrop draw into it. If the crop returned a different bitmap and the
 * pool cannot take the unused one back, that bitmap is recycled. getId reports a fixed identifier
 * string.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Crops a bitmap so that it fills the requested size while keeping its aspect ratio.
 */
public class CenterCropTransformation extends BitmapTransformation {

  private static final String ID = "CenterCrop.com.bumptech.glide.load.resource.bitmap";

  public CenterCropTransformation(BitmapPool3 bitmapPool) {
    super(bitmapPool);
  }

  @Override
  public Bitmap transformBitmap(BitmapPool3 bitmapPool, Bitmap toTransform,
                  int outWidth, int outHeight) {
    // A source whose config is null falls back to ARGB_8888, so the pool request always names a
    // config.
    Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig()
        : Bitmap.Config.ARGB_8888;
    Bitmap result = bitmapPool.getBitmap(outWidth, outHeight, config);

    Bitmap out = TransformationUtils.centerCrop(result, toTransform, outWidth, outHeight);
    if (result != null && result != out && !bitmapPool.canReuse(result)) {
      result.recycle();
    }
    return out;
  }

  @Override
  public String getId() {
    return ID;
  }
}
