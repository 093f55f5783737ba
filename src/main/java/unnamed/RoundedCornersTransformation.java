/*
 * A Glide bitmap transformation that rounds a picture's corners. Without a margin it hands the
 * work to Glide's TransformationUtils.roundedCorners. With a margin it paints the source through a
 * shader into a same-size bitmap, leaving a transparent border. equals, hashCode and
 * updateDiskCacheKey all depend on radius and margin, so Glide's caches keep differently rounded
 * results apart.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Rounds the corners of a loaded picture with the given radius, inset by margin pixels. */
public class RoundedCornersTransformation extends BitmapTransformation {
    public static final String ID = "unnamed.RoundedCornersTransformation";
    public static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public final Context context;
    public final int radius;
    public final int margin;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        // Only the application context is kept, so an activity passed in is not held by the
        // transformation.
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (margin <= 0) {
            // A radius below 1 is raised to 1, since Glide's roundedCorners requires a positive
            // radius.
            return TransformationUtils.roundedCorners(pool, toTransform, Math.max(radius, 1));
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size, not outWidth by outHeight. For a 200×100 source with
        // margin 10, the rounded rect spans 10..190 by 10..90 and the rest stays transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a CLAMP shader the source is sampled at the same coordinates, so the inset rect
        // crops the picture rather than scaling it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius
                && ((RoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        // For radius 8 and margin 2 this adds 8002 to the ID hash. Objects that are equal by
        // radius and margin get equal hashes.
        return ID.hashCode() + radius * 1000 + margin;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text is ID, then radius, a comma and margin; radius 8 and margin 2 give ID
        // followed by "8,2".
        messageDigest.update((ID + radius + "," + margin).getBytes(Charset.forName("UTF-8")));
    }
}
