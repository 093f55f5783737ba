/*
 * Draws a chat background in two layers. When a resource id is given, a copy of that image scaled
 * to width × height is tiled across the whole bounds through a repeating shader. The theme
 * background bitmap is always decoded and is stretched into a square of side cornerSize at the
 * bottom-right corner of the bounds, drawn on top of the tiles. Alpha and color filter requests
 * are ignored.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.lansabex.squaremessenger.R;

public class ChatBackgroundDrawable extends Drawable {
    public final Paint paint;
    /**
     * Side in pixels of the bottom-right square, converted from 100 dp by
     * DisplayUtils.dpToPxRounded.
     */
    public final int cornerSize;
    public Bitmap bitmap;
    public final Rect dstRect = new Rect();
    public final Rect srcRect = new Rect();

    public ChatBackgroundDrawable(final Context context, int drawableId, int width, int height) {
        paint = new Paint();
        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // A drawableId of 0 leaves the paint without a shader, and draw then skips the tiled fill.
        if(drawableId != 0) {
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), drawableId, bitmapOptions);
            // Scaling without filtering gives one tile of exactly width × height; REPEAT repeats
            // it in both directions across the canvas.
            Bitmap newBitmap = Bitmap.createScaledBitmap(source, width, height, false);
            paint.setShader(new BitmapShader(newBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_chatting_bg, bitmapOptions);
        cornerSize = DisplayUtils.dpToPxRounded(context, 100.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        srcRect.set(0, 0, getBounds().width(), getBounds().height());
        // Example: bounds (0, 0, 1080, 1920) with cornerSize 300 give dstRect (780, 1620, 1080,
        // 1920).
        dstRect.set(getBounds().right - cornerSize,
                getBounds().bottom - cornerSize,
                getBounds().right,
                getBounds().bottom);

        if (paint.getShader() != null) {
            canvas.drawRect(getBounds(), paint);
        }

        // The null source rect draws the whole bitmap stretched into dstRect, and the null paint
        // means alpha never applies.
        canvas.drawBitmap(bitmap, null, dstRect, null);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * Reported as translucent whatever the bitmaps contain.
     */
    @Override
    public int getOpacity() {

        return PixelFormat.TRANSLUCENT;
    }
}
