/*
 * Crops a Glide-loaded bitmap to a circle at the target size, and gives Glide one fixed identity
 * so that crops made by any instance share the same memory and disk cache entries.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Crops a loaded picture to the circle inscribed in the requested size (round profile pictures). */
public class CircleTransformation extends BitmapTransformation {
    public static final String ID = "unnamed.CircleTransformation";
    /**
     * These bytes are the whole disk cache key, so changing ID leaves crops cached under the old
     * one unreachable.
     */
    public static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public final Context context;

    public CircleTransformation(Context context) {
        // Only the application context is kept, so a transformation held by Glide's caches does
        // not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
