/*
 * Maps a progress value onto a list of keyframes and yields a value of type A for that position.
 * createKeyframes picks a provider by list size. setProgress clamps the progress to the provider's
 * range, lets the provider move to the matching keyframe, and notifies listeners when the provider
 * reports a change. getValue eases the linear progress inside the current keyframe through that
 * keyframe's interpolator and passes it to the subclass's getValueForKeyframe. When no value
 * callback is set, it returns the stored value instead if the provider reports the same keyframe
 * and progress as the last call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {
    /**
     * When non-null, getValue skips the cache check and always recomputes; setValueCallback keeps
     * the holder's observed animation in step with this field.
     */
    public ValueHolder2<A> valueCallback;
    public final KeyframeProvider<K> keyframes;
    public final List<ValueChangeListener> listeners = new ArrayList<>(1);
    /**
     * Once set, linear progress is always 0, so each keyframe yields its value at its own start.
     */
    public boolean discrete = false;
    /**
     * Last accepted progress; setProgress keeps it within [getStartProgress(), getEndProgress()]
     * once keyframes exist.
     */
    public float progress = 0.0f;

    /**
     * Last computed value, returned again while the provider reports a cache hit.
     */
    public A value = null;
    /**
     * -1 means not yet read; the first call to the matching getter loads and stores the provider's
     * value.
     */
    public float cachedStartProgress = -1.0f;
    public float cachedEndProgress = -1.0f;

    public interface ValueChangeListener {
        void onValueChanged();
    }

    public BaseKeyframeAnimation(List<? extends Keyframe<K>> list) {
        this.keyframes = createKeyframes(list);
    }

    /**
     * An empty list gives a provider whose isEmpty is true, so setProgress ignores it; one
     * keyframe gives a fixed provider; two or more give a searching provider.
     */
    public static <T> KeyframeProvider<T> createKeyframes(final List<? extends Keyframe<T>> list) {
        if (list.isEmpty()) {
            return new EmptyKeyframeProvider<>();
        }
        if (list.size() == 1) {
            return new SingleKeyframeProvider<>(list);
        }
        return new ListKeyframeProvider<>(list);
    }

    public void addListener(ValueChangeListener valueChangeListener) {
        this.listeners.add(valueChangeListener);
    }

    public Keyframe<K> getCurrentKeyframe() {
        TraceLogger.beginSection("BaseKeyframeAnimation#getCurrentKeyframe");
        Keyframe<K> currentKeyframe = this.keyframes.getCurrentKeyframe();
        TraceLogger.endSection("BaseKeyframeAnimation#getCurrentKeyframe");
        return currentKeyframe;
    }

    public float getEndProgress() {
        if (this.cachedEndProgress == -1.0f) {
            this.cachedEndProgress = this.keyframes.getEndProgress();
        }
        return this.cachedEndProgress;
    }

    public float getInterpolatedCurrentKeyframeProgress() {
        Keyframe<K> currentKeyframe = getCurrentKeyframe();
        // A static keyframe has eased progress 0, and its interpolator is not consulted.
        if (currentKeyframe.isStatic()) {
            return 0.0f;
        }
        return currentKeyframe.interpolator.getInterpolation(getLinearCurrentKeyframeProgress());
    }

    public float getLinearCurrentKeyframeProgress() {
        if (this.discrete) {
            return 0.0f;
        }
        Keyframe<K> currentKeyframe = getCurrentKeyframe();
        if (currentKeyframe.isStatic()) {
            return 0.0f;
        }
        // Example: a keyframe spanning 0.2 to 0.6 at progress 0.5 gives (0.5 - 0.2) / (0.6 - 0.2)
        // = 0.75.
        return (this.progress - currentKeyframe.getStartProgress()) / (currentKeyframe.getEndProgress() - currentKeyframe.getStartProgress());
    }

    public float getProgress() {
        return this.progress;
    }

    public final float getStartProgress() {
        if (this.cachedStartProgress == -1.0f) {
            this.cachedStartProgress = this.keyframes.getStartProgress();
        }
        return this.cachedStartProgress;
    }

    public A getValue() {
        float interpolatedCurrentKeyframeProgress = getInterpolatedCurrentKeyframeProgress();
        if (this.valueCallback == null) {
            // The cache check must run before getValueForKeyframe, because a miss stores the
            // current keyframe and progress as the new cache key.
            if (this.keyframes.isCachedKeyframe(interpolatedCurrentKeyframeProgress)) {
                return this.value;
            }
        }
        A valueForKeyframe = getValueForKeyframe(getCurrentKeyframe(), interpolatedCurrentKeyframeProgress);
        this.value = valueForKeyframe;
        return valueForKeyframe;
    }

    public abstract A getValueForKeyframe(Keyframe<K> keyframe, float f);

    public void notifyListeners() {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    public void setDiscrete() {
        this.discrete = true;
    }

    public void setProgress(float f) {
        if (!this.keyframes.isEmpty()) {
            // Example: with a range of 0 to 1, f = 1.3 becomes 1 and f = -0.2 becomes 0; an
            // unchanged value causes no update or notification.
            if (f < getStartProgress()) {
                f = getStartProgress();
            } else if (f > getEndProgress()) {
                f = getEndProgress();
            }
            if (f != this.progress) {
                this.progress = f;
                // Listeners fire only when the provider reports that the value may have changed,
                // not on every progress step.
                if (this.keyframes.updateKeyframe(f)) {
                    notifyListeners();
                }
            }
        }
    }

    public void setValueCallback(ValueHolder2<A> valueHolder2) {
        // The previous holder is detached with observe(null) before the new one is attached, so at
        // most one holder observes this animation through this method.
        ValueHolder2<A> valueHolder22 = this.valueCallback;
        if (valueHolder22 != null) {
            valueHolder22.observe(null);
        }
        this.valueCallback = valueHolder2;
        if (valueHolder2 != null) {
            valueHolder2.observe(this);
        }
    }

    public interface KeyframeProvider<T> {
        Keyframe<T> getCurrentKeyframe();

        float getEndProgress();

        float getStartProgress();

        boolean isCachedKeyframe(float f);

        boolean isEmpty();

        boolean updateKeyframe(float f);
    }

    /**
     * Reports a 0-to-1 range and isEmpty true. getCurrentKeyframe and isCachedKeyframe throw
     * IllegalStateException, so getValue must not be called on an animation with no keyframes.
     */
    public static final class EmptyKeyframeProvider<T> implements KeyframeProvider<T> {
        @Override
        public Keyframe<T> getCurrentKeyframe() {
            throw new IllegalStateException("not implemented");
        }

        @Override
        public float getEndProgress() {
            return 1.0f;
        }

        @Override
        public float getStartProgress() {
            return 0.0f;
        }

        @Override
        public boolean isCachedKeyframe(float f) {
            throw new IllegalStateException("not implemented");
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public boolean updateKeyframe(float f) {
            return false;
        }

        public EmptyKeyframeProvider() {
        }
    }

    public static final class SingleKeyframeProvider<T> implements KeyframeProvider<T> {
        public float cachedProgress = -1.0f;
        public final Keyframe<T> keyframe;

        @Override
        public float getEndProgress() {
            return this.keyframe.getEndProgress();
        }

        @Override
        public float getStartProgress() {
            return this.keyframe.getStartProgress();
        }

        /**
         * Returns true only when f repeats the previous call's progress; otherwise it stores f and
         * returns false.
         */
        @Override
        public boolean isCachedKeyframe(float f) {
            if (this.cachedProgress == f) {
                return true;
            }
            this.cachedProgress = f;
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        /**
         * The keyframe never changes, so a change is reported for every new progress unless the
         * keyframe is static.
         */
        @Override
        public boolean updateKeyframe(float f) {
            return !this.keyframe.isStatic();
        }

        public SingleKeyframeProvider(List<? extends Keyframe<T>> list) {
            this.keyframe = list.get(0);
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return this.keyframe;
        }
    }

    public static final class ListKeyframeProvider<T> implements KeyframeProvider<T> {
        /**
         * cachedKeyframe and cachedProgress together form the key of the last computed value.
         */
        public Keyframe<T> cachedKeyframe = null;
        public float cachedProgress = -1.0f;
        public Keyframe<T> currentKeyframe;
        public final List<? extends Keyframe<T>> keyframes;

        @Override
        public float getEndProgress() {
            List<? extends Keyframe<T>> list = this.keyframes;
            return list.get(list.size() - 1).getEndProgress();
        }

        @Override
        public float getStartProgress() {
            return this.keyframes.get(0).getStartProgress();
        }

        @Override
        public boolean isCachedKeyframe(float f) {
            Keyframe<T> keyframe = this.cachedKeyframe;
            Keyframe<T> keyframe2 = this.currentKeyframe;
            // A hit needs both the same keyframe object and the same progress; moving to another
            // keyframe at an equal progress still counts as a miss.
            if (keyframe == keyframe2 && this.cachedProgress == f) {
                return true;
            }
            this.cachedKeyframe = keyframe2;
            this.cachedProgress = f;
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean updateKeyframe(float f) {
            // If the progress stays within the current keyframe, a change is reported unless it is
            // static; otherwise the list is searched and a change is always reported.
            if (this.currentKeyframe.containsProgress(f)) {
                return !this.currentKeyframe.isStatic();
            }
            this.currentKeyframe = findKeyframe(f);
            return true;
        }

        public ListKeyframeProvider(List<? extends Keyframe<T>> list) {
            this.keyframes = list;
            // The starting keyframe is the one found for progress 0.
            this.currentKeyframe = findKeyframe(0.0f);
        }

        /**
         * Tries the last keyframe by its start first, then walks from the second-to-last down to
         * index 1, skipping the current keyframe, and falls back to index 0. Example: with three
         * keyframes where the last starts at 0.7, f = 0.8 returns the last, f = 0.5 returns index
         * 1 if it contains 0.5 and is not current, and otherwise index 0 is returned.
         */
        public final Keyframe<T> findKeyframe(float f) {
            List<? extends Keyframe<T>> list = this.keyframes;
            Keyframe<T> keyframe = list.get(list.size() - 1);
            if (f >= keyframe.getStartProgress()) {
                return keyframe;
            }
            for (int size = this.keyframes.size() - 2; size >= 1; size--) {
                Keyframe<T> keyframe2 = this.keyframes.get(size);
                if (this.currentKeyframe != keyframe2) {
                    if (keyframe2.containsProgress(f)) {
                        return keyframe2;
                    }
                }
            }
            return this.keyframes.get(0);
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return this.currentKeyframe;
        }
    }
}
