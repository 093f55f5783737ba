/*
 * Building an instance creates a Handler tied to the main thread's Looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {
    public MainHandlerHolder(AsyncLoader asyncLoader, BitmapPool3 bitmapPool, ImageDecodeFormat defaultFormat) {
        new Handler(Looper.getMainLooper());
    }
}
