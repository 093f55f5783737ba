/*
 * Picks the ImageView target that matches the class an image load is transcoded into. Unsupported
 * classes are rejected with an exception.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TargetFactory {
    public <Z> ImageTarget<Z> createTarget(ImageView view, Class<Z> transcodeClass) {
        // This check comes before the general Drawable branch so that an animated drawable class
        // gets its own target, not the plain drawable one.
        if (AnimatedDrawableBase.class.isAssignableFrom(transcodeClass)) {
            return (ImageTarget<Z>) new AnimatedDrawableTarget(view);
        } else if (Bitmap.class.equals(transcodeClass)) {
            return (ImageTarget<Z>) new ImageViewBitmapTarget(view);
        } else if (Drawable.class.isAssignableFrom(transcodeClass)) {
            return (ImageTarget<Z>) new DrawableImageViewTarget(view);
        } else {
            // Any other class, for example String, throws instead of returning a target.
            throw new IllegalArgumentException("Unhandled class: " + transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
