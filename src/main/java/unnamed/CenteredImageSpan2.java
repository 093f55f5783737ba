package unnamed;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Image span centred on the line's font metrics, aligned to the bottom, drawn at the span's own x.
 */
public class CenteredImageSpan2 extends CenteredImageSpan {

    public CenteredImageSpan2(Drawable image) {
        super(image, DynamicDrawableSpan.ALIGN_BOTTOM);
    }
}
