/*
 * Holds one segment of an animated value: start and end values, the frames they span and an
 * optional interpolator. Its progress bounds are measured against the owning composition and
 * computed lazily. getEndProgress builds on getStartProgress, and containsProgress tests the
 * half-open range between them. The typed getters unbox each value once and cache it, using
 * sentinel numbers to mean "not computed yet".
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class Keyframe<T> {
  public final float startFrame;
  public final T startValue;
  public T endValue;
  public final Interpolator interpolator;
  public Float endFrame;
  // Sentinel values mark the cached values as not yet computed.
  public float cachedStartFloat = -3987645.8f;
  public float cachedEndFloat = -3987645.8f;
  public int cachedStartInt = 784923401;
  public int cachedEndInt = 784923401;

  /**
   * Float.MIN_VALUE marks a bound as not yet computed; the progress getters fill these on their
   * first call when a composition is set.
   */
  public float startProgress = Float.MIN_VALUE;
  public float endProgress = Float.MIN_VALUE;

  public final AnimationComposition composition;

  public PointF startPointF = null;
  public PointF endPointF = null;

  /**
   * Creates a static keyframe whose start and end values are the same.
   */
  public Keyframe(T endValue) {
    // Without a composition the progress getters return 0 and 1, so this keyframe spans the whole
    // range, and the null interpolator makes isStatic true.
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
    this.composition = null;
    this.startValue = endValue;
    this.endValue = endValue;
    this.interpolator = null;
  }

  public Keyframe(AnimationComposition composition,
      T startValue,
      T endValue,
      Interpolator interpolator,
      float startFrame,
      Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0f;
    }
    if (startProgress == Float.MIN_VALUE) {
      // For a composition starting at frame 0 with 100 frames, startFrame 25 gives 0.25, and
      // endFrame 50 later gives 0.25 + 0.25 = 0.5 in getEndProgress.
      startProgress = (startFrame - composition.getStartFrame()) / composition.getFrameCount();
    }
    return startProgress;
  }

  public float getEndProgress() {
    if (composition == null) {
      return 1f;
    }
    if (endProgress == Float.MIN_VALUE) {
      // A null endFrame makes the keyframe run to the end, so its progress is 1.
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        float startProgress = getStartProgress();
        float frameRatio = (endFrame - startFrame) / composition.getFrameCount();
        endProgress = startProgress + frameRatio;
      }
    }
    return endProgress;
  }

  public boolean isStatic() {
    return interpolator == null;
  }

  public boolean containsProgress(float progress) {
    // The range is half-open: with bounds 0.25 and 0.5, progress 0.5 belongs to the next keyframe
    // and not this one.
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  public float getStartValueFloat() {
    if (cachedStartFloat == -3987645.8f) {
      // The cast throws ClassCastException unless startValue is a Float. A real value equal to the
      // sentinel is simply cast again on each call, with the same result.
      cachedStartFloat = (Float) startValue;
    }
    return cachedStartFloat;
  }

  public float getEndValueFloat() {
    if (cachedEndFloat == -3987645.8f) {
      cachedEndFloat = (Float) endValue;
    }
    return cachedEndFloat;
  }

  public int getStartValueInt() {
    if (cachedStartInt == 784923401) {
      cachedStartInt = (Integer) startValue;
    }
    return cachedStartInt;
  }

  public int getEndValueInt() {
    if (cachedEndInt == 784923401) {
      cachedEndInt = (Integer) endValue;
    }
    return cachedEndInt;
  }

  @Override public String toString() {
    return "Keyframe{" +
        "startValue=" + startValue +
        ", endValue=" + endValue +
        ", startFrame=" + startFrame +
        ", endFrame=" + endFrame +
        ", interpolator=" + interpolator +
        '}';
  }
}
