/*
 * Sends the outcome of a typeface load to a callback on a given Handler: a successful result posts
 * onTypefaceLoaded with its typeface, and any other result posts onTypefaceFailed with its result
 * code. Both paths post instead of calling directly, so the callback runs on the handler's thread.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;

public class FontLoadDispatcher {
    public final FontProviderResult.TypefaceLoadCallback callback;
    public final Handler handler;

    public FontLoadDispatcher(FontProviderResult.TypefaceLoadCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * isSuccess() picks the path, so exactly one callback is posted per result.
     */
    public void dispatchResult(TypefaceLoader.TypefaceResult typefaceResult) {
        if (typefaceResult.isSuccess()) {
            dispatchTypeface(typefaceResult.typeface);
        } else {
            dispatchError(typefaceResult.resultCode);
        }
    }

    public final void dispatchTypeface(final Typeface typeface) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                FontLoadDispatcher.this.callback.onTypefaceLoaded(typeface);
            }
        });
    }

    public final void dispatchError(final int i) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                FontLoadDispatcher.this.callback.onTypefaceFailed(i);
            }
        });
    }
}
