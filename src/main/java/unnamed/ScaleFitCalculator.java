package unnamed;

import android.graphics.Rect;

public class ScaleFitCalculator extends PreviewSizeSelector {

    @Override
    public float getScore(FocusCandidate size, FocusCandidate surfaceSize) {
        // Zero or negative candidate dimensions score 0, which also keeps the aspect-ratio
        // division below from dividing by a zero height.
        if (size.width <= 0 || size.height <= 0) {
            return 0f;
        }

        // Worked example: a 1920x1080 candidate on a 960x540 surface gives scales 2 and 2, so the
        // fit score is 1/2/2 = 0.25.
        float scaleWidth = size.width * 1.f / surfaceSize.width;
        float scaleHeight = size.height * 1.f / surfaceSize.height;

        // Best scale factor is the one that get it closest to 1
        float scaleFitScore = 1 / invertIfBelowOne(scaleWidth) / invertIfBelowOne(scaleHeight);

        // Penalize candidates whose aspect ratio differs from the surface's
        float sizeAR = size.width * 1.f / size.height;
        float surfaceSizeAR = surfaceSize.width * 1.f / surfaceSize.height;
        float aspectRatioScore = invertIfBelowOne(sizeAR / surfaceSizeAR);

        // The aspect ratio penalty is applied cubed
        return scaleFitScore * (1 / aspectRatioScore / aspectRatioScore / aspectRatioScore);
    }

    @Override
    public Rect getFramingRect(FocusCandidate previewSize, FocusCandidate surfaceSize) {
        return new Rect(0, 0, surfaceSize.width, surfaceSize.height);
    }

    public static float invertIfBelowOne(float f) {
        // Maps f and 1/f to the same value of at least 1, so 0.5 and 2 both give 2 and shrinking
        // is penalized like growing.
        return f < 1 ? 1 / f : f;
    }
}
