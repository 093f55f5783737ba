/*
 * A keyframe list of FloatSize values whose getPages returns a zk5 built over its keyframes.
 */
package unnamed;

import java.util.List;

public class PointKeyframeAnimation2 extends KeyframeValueList<FloatSize, FloatSize> {

    public PointKeyframeAnimation2(List<dj3<FloatSize>> keyframes) {
        super(keyframes);
    }

    @Override
    public pj<FloatSize, FloatSize> getPages() {
        return new zk5(keyframes);
    }

}
