package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A target that is not a view: the loaded resource is handed to onResourceReady, which the caller
 * writes. The resource is loaded at its original size (Integer.MIN_VALUE for both dimensions, which
 * MiscUtils.isValidDimension accepts). The request is kept here; the lifecycle and load callbacks
 * do nothing unless overridden.
 */
public abstract class DrawableTarget<Z> implements ImageTarget<Z> {
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    public TaskControl request;

    @Override
    public void getSize(OnPositionChangedListener cb) {
        cb.onPositionChanged(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    @Override
    public void setRequest(TaskControl request) {
        this.request = request;
    }

    @Override
    public TaskControl getRequest() {
        return request;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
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
}
