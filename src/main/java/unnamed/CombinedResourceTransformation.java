/*
 * Applies either a bitmap or a GIF transformation to a resource that may hold both kinds,
 * preferring the bitmap side when both are present. It builds a new CompositeResource only when
 * the chosen transformation returns a different holder.
 */
package unnamed;

import android.graphics.Bitmap;

public class CombinedResourceTransformation implements ResourceTransformation<GifOrBitmapWrapper> {

    public final ResourceTransformation<Bitmap> bitmapTransformation;
    public final ResourceTransformation<GifData> gifTransformation;

    public CombinedResourceTransformation(BitmapPool3 pool,
            ResourceTransformation<Bitmap> wrapped) {
        // The GIF transformation is built from the same bitmap transformation and pool, so both
        // sides apply one underlying transformation.
        this(wrapped, new GifBitmapTransformation(wrapped, pool));
    }

    public CombinedResourceTransformation(ResourceTransformation<Bitmap> oggs, ResourceTransformation<GifData> squad) {
        bitmapTransformation = oggs;
        gifTransformation = squad;
    }

    @Override
    public ResultHolder<GifOrBitmapWrapper> transform(ResultHolder<GifOrBitmapWrapper> trip, int Bdash, int Bcash) {
        final ResultHolder<Bitmap> Akey = trip.get().getBitmapResource();
        final ResultHolder<GifData> Bkey = trip.get().getGifResource();

        if (Akey != null && this.bitmapTransformation != null) {
            final ResultHolder<Bitmap> BBbrick = bitmapTransformation.transform(Akey, Bdash, Bcash);
            // An equal holder means nothing changed, so the incoming resource is returned as is
            // and no new wrapper is made.
            if (!Akey.equals(BBbrick)) {
                trip = new CompositeResource(new GifOrBitmapWrapper(BBbrick, trip.get().getGifResource()));
            }
        } else if (Bkey != null && this.gifTransformation != null) {
            final ResultHolder<GifData> gif = gifTransformation.transform(Bkey, Bdash, Bcash);
            if (!Bkey.equals(gif)) {
                trip = new CompositeResource(new GifOrBitmapWrapper(trip.get().getBitmapResource(), gif));
            }
        }
        return trip;
    }


    @Override
    public String getId() {
        // Only the bitmap transformation's id is used, so this field must be non-null here even
        // though transform tolerates a null one.
        return bitmapTransformation.getId();
    }

}
