/*
 * Displays a loaded Bitmap by passing it to the wrapped ImageView's setImageBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewBitmapTarget extends ImageViewTarget<Bitmap> {

  public ImageViewBitmapTarget(ImageView view) {
    super(view);
  }

  @Override public void setResource(Bitmap resource){
    view.setImageBitmap(resource);
  }

}
