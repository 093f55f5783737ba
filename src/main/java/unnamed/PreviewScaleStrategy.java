package unnamed;

import android.graphics.Rect;
import android.util.Log;

/**
 * To find the Preview with the size of Rect closest to the original size.
 */
public class PreviewScaleStrategy extends PreviewSizeSelector {
    public static final String TAG = "l42";

    /**
     * Centres the scaled preview on the target, so the offsets can be negative. Scaled 1200x900
     * against a 1000x900 target gives Rect(-100, 0, 1100, 900).
     */
    @Override
    public Rect getFramingRect(FocusCandidate size, FocusCandidate target) {
        // Framing Rect에서 비율을 맞춰주기 위해
        // Preview 사이즈의 비율을 Target에 일치시키고 남는 부분을 가운데 정렬한다.
        FocusCandidate scaledCandidate = size.fitWithin(target);
        Log.i(TAG, "Preview: " + size + "; Scaled: " + scaledCandidate + "; Want: " + target);

        int dx = (scaledCandidate.width - target.width) / 2;
        int dy = (scaledCandidate.height - target.height) / 2;

        return new Rect(-dx, -dy, scaledCandidate.width - dx, scaledCandidate.height - dy);
    }

    /**
     * Zero or negative sizes score 0 and never reach the divisions below.
     */
    @Override
    public float getScore(FocusCandidate size, FocusCandidate target) {
        // Prefer previews w/ exactly the right aspect ratio; penalty for others (esp. if too small)
        if (size.width <= 0 || size.height <= 0) {
            return 0.0f; // no positive values allowed, some weird corner case?
        }

        FocusCandidate scaledCandidate = size.fitWithin(target);
        float aspectRatioScore = scaledCandidate.width * 1.0f / size.width;
        if (aspectRatioScore > 1.0) {
            aspectRatioScore = (float) Math.pow(1.0f / aspectRatioScore, 1.1);
        }

        float scaleScore = target.width * 1.0f / scaledCandidate.width * (target.height * 1.0f / scaledCandidate.height);
        // Cubes the area ratio: a scaled area twice the target's gives a score of 8.
        scaleScore = 1.0f / scaleScore / scaleScore / scaleScore;

        // Prefer previews w/ amplitude closest to that of target:
        float score = aspectRatioScore * scaleScore;
        return score;
    }
}
