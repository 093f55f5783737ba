/*
 * Receives the stages of a loading request: a size query, load start, the resource once ready
 * along with a transition listener, failure, and clearing. It also stores the TaskControl request
 * it belongs to.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageTarget<Z> extends ResultData {
    void getSize(OnPositionChangedListener cb);

    void onResourceReady(
            Z resource,
            ResourceReadyListener<? super Z> transition);

    void onLoadStarted(Drawable errorDrawable);

    void onLoadFailed(Exception e, Drawable errorDrawable);

    void onLoadCleared(Drawable placeholder);

    void setRequest(TaskControl request);

    TaskControl getRequest();
}
