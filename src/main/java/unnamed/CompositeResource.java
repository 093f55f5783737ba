/*
 * Wraps a non-null GifOrBitmapWrapper as a result holder, with count taken from the wrapper's
 * size.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Objects;

public class CompositeResource implements ResultHolder<GifOrBitmapWrapper> {
	public final GifOrBitmapWrapper data;

	public CompositeResource(GifOrBitmapWrapper data) {
		Objects.requireNonNull(data, "Data must not be null");
		this.data = data;
	}

	@Override
	public void clear() {
		// Either inner resource may be absent, so each one is cleared only when it is non-null.
		ResultHolder<Bitmap> bitmapResource = this.data.getBitmapResource();
		if(bitmapResource != null) {
			bitmapResource.clear();
		}

		ResultHolder<GifData> gifResource = this.data.getGifResource();
		if(gifResource != null) {
			gifResource.clear();
		}

	}

	@Override
	public GifOrBitmapWrapper get() {
		return this.data;
	}

	@Override
	public int count() {
		return this.data.getSize();
	}
}
