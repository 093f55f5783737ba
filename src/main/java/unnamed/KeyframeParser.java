/*
 * Reads one transform object from a JsonReader into an AnimatableTransform. parseLayer matches
 * each key against NAMES, hands the value to the matching parser in PointAnimatableParser or
 * ResultFactory, and skips unknown keys. After the loop, the is* checks replace values whose first
 * keyframe starts at the point (0,0), at size 1 by 1, or at 0 with null. The reader may be
 * positioned either before the object's opening brace or already inside it.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

public class KeyframeParser {

  /**
   * selectName returns the position of the key in this array, and that index selects the switch
   * case in parseLayer, so reordering the keys changes which parser each key reaches.
   */
  public static JsonReader.Options NAMES = JsonReader.Options.of(new String[]{"a", "p", "s", "rz", "r", "o", "so", "eo", "sk", "sa"});
  public static JsonReader.Options OFFSET_NAMES = JsonReader.Options.of(new String[]{"k"});
  
  public static boolean isZeroPosition(AnimatableKeyframeValue value) {
    // True for null, or when hasMore() is true and the first keyframe's start is the point (0,0).
    // Since && binds before ||, a non-null value with hasMore() false is kept.
    return value == null || value.hasMore() && ((PointF) ((Keyframe) value.getKeys().get(0)).startValue).equals(0.0F, 0.0F);
  }
  
  public static boolean isZeroPointPath(PagedSource<PointF, PointF> pagedSource) {
    // Same test as isZeroPosition, except that an AnimatablePointSplitValue is never treated as
    // zero.
    return pagedSource == null || !(pagedSource instanceof AnimatablePointSplitValue) && pagedSource.hasMore()
            && ((PointF) ((Keyframe) pagedSource.getKeys().get(0)).startValue).equals(0.0F, 0.0F);
  }
  
  public static boolean isZeroFloat(FloatKeyframeAnimator animator) {
    return animator == null || animator.hasMore() && ((Float) ((Keyframe) animator.getKeys().get(0)).startValue).floatValue() == 0.0F;
  }
  
  public static boolean isUnitScale(PointKeyframeAnimation2 keyframeValue)
  {
    // Here the value checked for is a start size of 1 by 1 rather than zero.
    return keyframeValue == null || keyframeValue.hasMore() && ((FloatSize) ((Keyframe) keyframeValue.getKeys().get(0)).startValue).matchesSize(1.0F, 1.0F);
  }
  
  /**
   * Same test as isZeroFloat; parseLayer applies it to the "sa" value and isZeroFloatOpacity to
   * the "sk" value.
   */
  public static boolean isZeroFloatAlt(FloatKeyframeAnimator animator) {
    return animator == null || animator.hasMore() && ((Float) ((Keyframe) animator.getKeys().get(0)).startValue).floatValue() == 0.0F;
  }
  
  public static boolean isZeroFloatOpacity(FloatKeyframeAnimator animator) {
    return animator == null || animator.hasMore() && ((Float) ((Keyframe) animator.getKeys().get(0)).startValue).floatValue() == 0.0F;
  }

  public static AnimatableTransform parseLayer(JsonReader paramJsonReader, AnimationComposition animationComposition)
          throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, TransportException {
    int i;
    // i records whether this call opened the object, so the matching endObject is issued only in
    // that case.
    if (paramJsonReader.peek() == JsonReader.JsonToken.BEGIN_OBJECT) {
      i = 1;
    } else {
      i = 0;
    }
    if (i != 0) {
      paramJsonReader.beginObject();
    }
    FloatKeyframeAnimator localFloatKeyframeAnimator4 = null;
    AnimatableKeyframeValue localAnimatableKeyframeValue = null;
    PagedSource<PointF, PointF> localPagedSource = null;
    PointKeyframeAnimation2 localPointKeyframeAnimation2 = null;
    FloatKeyframeAnimator localFloatKeyframeAnimator3 = null;
    FloatKeyframeAnimator localFloatKeyframeAnimator2 = null;
    IntegerFilter localIntegerFilter = null;
    FloatKeyframeAnimator floatKeyframeAnimator = null;
    FloatKeyframeAnimator localFloatKeyframeAnimator1 = null;
    // Inside the switch, continue jumps straight to the next key, while break leaves the switch
    // and falls into the shared float parse after it; only "rz" and "r" take that path.
    while (paramJsonReader.hasNext()) {
      switch (paramJsonReader.selectName(NAMES))
      {
        case 0: 
          // Only a "k" key inside this nested object is parsed and its other keys are skipped; a
          // later "k" overwrites an earlier one.
          paramJsonReader.beginObject();
          while (paramJsonReader.hasNext()) {
            if (paramJsonReader.selectName(OFFSET_NAMES) != 0) {
              paramJsonReader.skipName();
              paramJsonReader.skipValue();
            } else {
              localAnimatableKeyframeValue = PointAnimatableParser.parseKeyframes(paramJsonReader, animationComposition);
            }
          }
          paramJsonReader.endObject();
          continue;
        case 1: 
          localPagedSource = PointAnimatableParser.parseAnimatablePoint(paramJsonReader, animationComposition);
          continue;
        case 2: 
          localPointKeyframeAnimation2 = ResultFactory.parseScaleValue(paramJsonReader, animationComposition);
          continue;
        case 3: 
          animationComposition.addWarning("Lottie doesn't support 3D layers.");
          break;
        case 4: 
          break;
        case 5: 
          localIntegerFilter = ResultFactory.parseIntegerValue(paramJsonReader, animationComposition);
          continue;
        case 6: 
          floatKeyframeAnimator = ResultFactory.parseFloatValue(paramJsonReader, animationComposition, false);
          continue;
        case 7: 
          localFloatKeyframeAnimator1 = ResultFactory.parseFloatValue(paramJsonReader, animationComposition, false);
          continue;
        case 8: 
          localFloatKeyframeAnimator3 = ResultFactory.parseFloatValue(paramJsonReader, animationComposition, false);
          continue;
        case 9: 
          localFloatKeyframeAnimator2 = ResultFactory.parseFloatValue(paramJsonReader, animationComposition, false);
          continue;
        default: 
          paramJsonReader.skipName();
          paramJsonReader.skipValue();
          continue;
      }
      // Cases 3 and 4 share this value; make sure it starts with a keyframe that has a value
      localFloatKeyframeAnimator4 = ResultFactory.parseFloatValue(paramJsonReader, animationComposition, false);
      // An empty list gets one keyframe built from 0, 0, null, 0 and the composition's end frame.
      // A first keyframe with a null start is replaced by that same keyframe, so startValue can be
      // read afterwards.
      if (localFloatKeyframeAnimator4.getKeys().isEmpty())
      {
        localFloatKeyframeAnimator4.getKeys().add(new Keyframe(animationComposition, Float.valueOf(0.0F), Float.valueOf(0.0F), null, 0.0F, Float.valueOf(animationComposition.getEndFrame())));
      }
      else if (((Keyframe) localFloatKeyframeAnimator4.getKeys().get(0)).startValue == null)
      {
        localFloatKeyframeAnimator4.getKeys().set(0, new Keyframe<>(animationComposition, Float.valueOf(0.0F), Float.valueOf(0.0F), null, 0.0F, Float.valueOf(animationComposition.getEndFrame())));
      }
    }
    if (i != 0)  {
        paramJsonReader.endObject();
    }

    // Opacity "o" and the "so" and "eo" values are passed as parsed. The others become null when
    // their is* test holds, which includes the case where the key was never present.
    return new AnimatableTransform(
            isZeroPosition(localAnimatableKeyframeValue) ? null : localAnimatableKeyframeValue,
            isZeroPointPath(localPagedSource) ? null : localPagedSource,
            isUnitScale(localPointKeyframeAnimation2) ? null : localPointKeyframeAnimation2,
            isZeroFloat(localFloatKeyframeAnimator4) ? null : localFloatKeyframeAnimator4,
            localIntegerFilter,
            floatKeyframeAnimator,
            localFloatKeyframeAnimator1,
            isZeroFloatOpacity(localFloatKeyframeAnimator3) ? null : localFloatKeyframeAnimator3,
            isZeroFloatAlt(localFloatKeyframeAnimator2) ? null : localFloatKeyframeAnimator2);
  } // parseLayer
}
