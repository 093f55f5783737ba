/*
 * Keyframe list of SeriesValue whose createAnimation wraps its keyframes in a new
 * SeriesKeyframeAnimation.
 */
package unnamed;

import java.util.List;

public class SeriesDataProvider extends KeyframeValueList<SeriesValue, SeriesValue> {
    public SeriesDataProvider(List<Keyframe<SeriesValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public SeriesKeyframeAnimation createAnimation() {
        return new SeriesKeyframeAnimation(this.keyframes);
    }
}
