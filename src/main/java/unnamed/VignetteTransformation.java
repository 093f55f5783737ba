package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/*
Applies vignette overlay on image
1)The drawable is created as a bitmap and size argument is passed with the same size values as the bitmap
2)A paint object is created which is used for drawing anti-aliased bitmap over in(original bitmap)
 */
public class VignetteTransformation implements BitmapProcessor {

    public Context context;
    public int alpha = 0;

    public VignetteTransformation(Context c, int alpha) {
        context = c;
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap in) {
        // The overlay is decoded from resources on every call.
        Bitmap _bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds2.vignette);

        Paint _paint = new Paint();
        _paint.setAntiAlias(true);
        // Alpha runs 0 to 255; 0 hides the overlay and 128 draws it at about half strength.
        _paint.setAlpha(alpha);

        // Draws onto the input bitmap itself and returns it, so the input must be mutable or the
        // Canvas constructor throws.
        Canvas _canvas = new Canvas(in);
        // The overlay is stretched over the whole input, whatever its size.
        _canvas.drawBitmap(_bitmap, null, new Rect(0, 0, in.getWidth(), in.getHeight()), _paint);

        return in;
    }
}
