/*
 * Holds exactly one result, either a bitmap or a gif, and never both or neither. The constructor
 * enforces this. Because of that rule, getSize can read whichever holder is set without a null
 * check on the other one.
 */
package unnamed;

import android.graphics.Bitmap;

public class GifOrBitmapWrapper {

    public final ResultHolder<Bitmap> bitmapResource;
    public final ResultHolder<GifData> gifResource;

    public GifOrBitmapWrapper(ResultHolder<Bitmap> bitmapResource, ResultHolder<GifData> gifResource) {
        if (bitmapResource != null && gifResource != null) {
            throw new IllegalArgumentException("Can only contain either a bitmap resource or a gif resource, not both");
        }
        // Together with the check above, this leaves exactly one of the two fields non-null.
        if (bitmapResource == null && gifResource == null) {
            throw new IllegalArgumentException("Must contain either a bitmap resource or a gif resource");
        }

        this.bitmapResource = bitmapResource;
        this.gifResource = gifResource;
    }


    public ResultHolder<Bitmap> getBitmapResource() {
        return bitmapResource;
    }


    public ResultHolder<GifData> getGifResource() {
        return gifResource;
    }


    public int getSize() {
        // The gif branch is reached only when bitmapResource is null, and the constructor then
        // guarantees that gifResource is not null.
        return bitmapResource != null ? bitmapResource.count() : gifResource.count();
    }
}
