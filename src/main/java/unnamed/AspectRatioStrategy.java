package unnamed;

import android.graphics.Rect;
import android.util.Log;

public class AspectRatioStrategy extends PreviewSizeSelector {
    public static final String TAG = AspectRatioStrategy.class.getSimpleName();

    @Override
    public float getScore(final FocusCandidate maybePreviewSize, final FocusCandidate desiredSize) {
        if (maybePreviewSize.width <= 0 || maybePreviewSize.height <= 0) {
            return 0.0f;
        }
        // Resize the preview size as if it were to be scaled to match the desired size
        final FocusCandidate scaledPreviewSize = maybePreviewSize.scaledTo(desiredSize);

        // Ratio of the scaled width to the original width
        float scaleRatio = scaledPreviewSize.width * 1.0f / maybePreviewSize.width;
        // Upscaling is penalized: a ratio of 2 becomes (1/2)^1.1, about 0.47.
        if (scaleRatio > 1.0f) {
            // Ratios above 1 are inverted and raised to the power of 1.1
            scaleRatio = (float) Math.pow(1.0f / scaleRatio, 1.1);
        }

        // Sum of the width and height ratios between the scaled size and the desired size
        final float zoomAmountRatio = 1.0f / (scaledPreviewSize.width * 1.0f / desiredSize.width + scaledPreviewSize.height * 1.0f / desiredSize.height);
        final float zoomAmountSq = zoomAmountRatio * zoomAmountRatio; // Ratio to the power of 2

        return scaleRatio * zoomAmountSq;
    }

    @Override
    public Rect getFramingRect(final FocusCandidate previewSize, final FocusCandidate desired) {
        FocusCandidate scaled = previewSize.scaledTo(desired);
        Log.i(TAG, "Preview: " + previewSize + "; Scaled: " + scaled + "; Want: " + desired);
        // Centers the scaled preview on the desired area. With scaled width 1200 and desired width
        // 1000, dx is 100, giving left -100 and right 1100.
        int dx = (scaled.width - desired.width) / 2;
        int dy = (scaled.height - desired.height) / 2;
        return new Rect(-dx, -dy, scaled.width - dx, scaled.height - dy);
    }
}
