/*
 * Stand-in for androidx.window's WindowInfoRepository (androidx.window:window is not served by any
 * registry this build reaches), written from the app's calls. The host (a plain phone, or
 * Robolectric) reports no folds or hinges, so every window's layout has no display features; the
 * repository hands that layout to each listener when it is added, as the library does with the
 * current value.
 */
package androidx.window.layout;

import android.app.Activity;

import androidx.core.util.Consumer;

import java.util.Collections;
import java.util.concurrent.Executor;

public interface WindowInfoRepository {

    Companion Companion = new Companion();

    /** Starts delivering the window's layout to the listener on the executor. */
    void addWindowLayoutInfoListener(Executor executor, Consumer<WindowLayoutInfo> listener);

    void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> listener);

    final class Companion {

        private Companion() {
        }

        public WindowInfoRepository getOrCreate(Activity activity) {
            return new HostWindowInfoRepository(activity);
        }
    }

    final class HostWindowInfoRepository implements WindowInfoRepository {

        private final Activity activity;

        HostWindowInfoRepository(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void addWindowLayoutInfoListener(Executor executor, Consumer<WindowLayoutInfo> listener) {
            final WindowLayoutInfo current = new WindowLayoutInfo(Collections.<DisplayFeature>emptyList());
            executor.execute(() -> {
                if (!activity.isDestroyed()) {
                    listener.accept(current);
                }
            });
        }

        @Override
        public void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> listener) {
            // Layouts are only delivered once, when a listener is added, so there is nothing to stop.
        }
    }
}
