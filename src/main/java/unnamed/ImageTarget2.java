/*
 * Ties an image-load request and a size lookup to one view. setRequest and getRequest keep the
 * request in the view's tag, in a slot chosen by the static tagId, so the id must be fixed before
 * any request uses the plain tag. Size requests go through SizeDeterminer. If both sides are
 * already known, the callback runs at once. Otherwise callbacks wait while a pre-draw listener
 * rechecks before each draw, notifying them all once the size is valid. The lifecycle hooks do
 * nothing here.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Target that loads into a view. The request is kept as the view's tag (under the tag id given to
 * setTagId, or as the plain tag), and the size is read from the view once it is laid out.
 */
public abstract class ImageTarget2<T extends View, Z> implements ImageTarget<Z> {
    /**
     * Set when a request first lands in the plain view tag; after that setTagId refuses to switch
     * to a keyed tag, where earlier requests would no longer be found.
     */
    public static boolean isTagUsedAtLeastOnce = false;
    /**
     * Null means the plain tag is used; it is static, so every target in the process shares it.
     */
    public static Integer tagId = null;

    public final T view;
    public final SizeDeterminer sizeDeterminer;

    public ImageTarget2(T view) {
        this.view = Objects.requireNonNull(view, "View must not be null");
        // One determiner per target, holding the callbacks still waiting for this view's size.
        this.sizeDeterminer = new SizeDeterminer(view);
    }

    /**
     * Sets the view tag id under which requests are kept. It may be set once, before the first
     * request.
     */
    public static void setTagId(int tagId) {
        // Each Application instance sets it in onCreate; setting the same id again changes nothing.
        if (ImageTarget2.tagId != null && ImageTarget2.tagId == tagId) {
            return;
        }
        // Throws when a different id is already set, or when requests have already used the plain
        // tag.
        if (ImageTarget2.tagId != null || isTagUsedAtLeastOnce) {
            throw new IllegalArgumentException("You cannot set the tag id more than once or change"
                    + " the tag id after the first request has been made");
        }
        ImageTarget2.tagId = tagId;
    }

    public T getView() {
        return view;
    }

    @Override
    public void getSize(OnPositionChangedListener cb) {
        sizeDeterminer.getSize(cb);
    }

    @Override
    public void setRequest(TaskControl request) {
        setTag(request);
    }

    @Override
    public TaskControl getRequest() {
        Object tag = getTag();
        TaskControl request = null;
        if (tag != null) {
            if (tag instanceof TaskControl) {
                request = (TaskControl) tag;
            } else {
                // Any other object in the slot means other code wrote the tag; this is raised as
                // an error rather than read as "no request".
                throw new IllegalArgumentException("You must not call setTag() on a view the image loader is targeting");
            }
        }
        return request;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    public void setTag(Object tag) {
        if (tagId == null) {
            // Marks the plain tag as used, so a later setTagId call throws.
            isTagUsedAtLeastOnce = true;
            view.setTag(tag);
        } else {
            view.setTag(tagId, tag);
        }
    }

    public Object getTag() {
        if (tagId == null) {
            return view.getTag();
        } else {
            return view.getTag(tagId);
        }
    }

    @Override
    public String toString() {
        return "Target for: " + view;
    }

    /**
     * Reports the view's size to the callbacks once both sides are known, waiting for the next
     * layout when they are not.
     */
    public static class SizeDeterminer {
        /**
         * 0 means not yet known; isSizeValid rejects it, so a view without layout params waits for
         * layout.
         */
        public static final int PENDING_SIZE = 0;

        public final View view;
        /**
         * getSize adds each callback at most once; notifyCbs empties the list after calling them,
         * so each fires once.
         */
        public final List<OnPositionChangedListener> cbs = new ArrayList<>();
        public SizeDeterminerLayoutListener layoutListener;

        public SizeDeterminer(View view) {
            this.view = view;
        }

        public void notifyCbs(int width, int height) {
            for (OnPositionChangedListener cb : cbs) {
                cb.onPositionChanged(width, height);
            }
            cbs.clear();
        }

        public void checkCurrentDimens() {
            // Nothing is waiting, so a pre-draw after the callbacks were served does no work.
            if (cbs.isEmpty()) {
                return;
            }
            int currentWidth = getViewWidthOrParam();
            int currentHeight = getViewHeightOrParam();
            if (!isSizeValid(currentWidth) || !isSizeValid(currentHeight)) {
                return;
            }
            notifyCbs(currentWidth, currentHeight);
            // The listener is removed only once the size is valid; a dead observer is skipped.
            // Clearing the field lets a later getSize attach a fresh listener.
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(layoutListener);
            }
            layoutListener = null;
        }

        public void getSize(OnPositionChangedListener cb) {
            int currentWidth = getViewWidthOrParam();
            int currentHeight = getViewHeightOrParam();
            if (isSizeValid(currentWidth) && isSizeValid(currentHeight)) {
                cb.onPositionChanged(currentWidth, currentHeight);
            } else {
                if (!cbs.contains(cb)) {
                    cbs.add(cb);
                }
                // At most one listener per determiner, however many callbacks queue up.
                if (layoutListener == null) {
                    final ViewTreeObserver observer = view.getViewTreeObserver();
                    layoutListener = new SizeDeterminerLayoutListener(this);
                    // The listener holds the determiner only weakly, so the observer's list does
                    // not keep it alive.
                    observer.addOnPreDrawListener(layoutListener);
                }
            }
        }

        public int getViewHeightOrParam() {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A measured size wins; layout params serve only before layout. Example: height 0 with
            // layout height 300 gives 300, and with WRAP_CONTENT gives the screen height.
            if (isSizeValid(view.getHeight())) {
                return view.getHeight();
            } else if (layoutParams != null) {
                return getSizeForParam(layoutParams.height, true);
            } else {
                return PENDING_SIZE;
            }
        }

        public int getViewWidthOrParam() {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (isSizeValid(view.getWidth())) {
                return view.getWidth();
            } else if (layoutParams != null) {
                return getSizeForParam(layoutParams.width, false);
            } else {
                return PENDING_SIZE;
            }
        }

        public int getSizeForParam(int param, boolean isHeight) {
            // WRAP_CONTENT is replaced by the screen's pixel size on that axis. MATCH_PARENT (-1)
            // passes through, fails isSizeValid, and so waits for layout.
            if (param == ViewGroup.LayoutParams.WRAP_CONTENT) {
                android.util.DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
                return isHeight ? metrics.heightPixels : metrics.widthPixels;
            } else {
                return param;
            }
        }

        public boolean isSizeValid(int size) {
            // Valid means positive or WRAP_CONTENT (-2); 0 and MATCH_PARENT (-1) count as unknown.
            return size > 0 || size == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        public static class SizeDeterminerLayoutListener implements ViewTreeObserver.OnPreDrawListener {
            public final WeakReference<SizeDeterminer> sizeDeterminerRef;

            public SizeDeterminerLayoutListener(SizeDeterminer sizeDeterminer) {
                sizeDeterminerRef = new WeakReference<>(sizeDeterminer);
            }

            @Override
            public boolean onPreDraw() {
                SizeDeterminer sizeDeterminer = sizeDeterminerRef.get();
                if (sizeDeterminer != null) {
                    sizeDeterminer.checkCurrentDimens();
                }
                // Returning true lets the draw go ahead; the check never cancels a frame.
                return true;
            }
        }
    }
}
