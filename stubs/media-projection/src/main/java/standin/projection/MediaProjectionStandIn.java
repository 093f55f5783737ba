/*
 * Stand-in for the device's screen projection (MediaProjectionManager / MediaProjection: the system
 * service and its consent screen, which this host lacks). Under Robolectric a test names these
 * shadows in @Config(shadows = ...). The consent screen's answer is the result of the capture
 * intent: RESULT_OK gives a projection, anything else none. The projection keeps its callbacks,
 * shows the screen on a plain virtual display of the host's DisplayManager (nothing is drawn on
 * it), and on stop() tells the callbacks still registered, on the main thread, as the system does
 * when a projection ends.
 */
package standin.projection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

public final class MediaProjectionStandIn {

    private MediaProjectionStandIn() {
    }

    /** The projection service: hands out a projection for an accepted consent. */
    @Implements(MediaProjectionManager.class)
    public static class Manager {

        /** The last projection handed out, or null. */
        public static MediaProjection last;

        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            if (resultCode != Activity.RESULT_OK || resultData == null) {
                return null;
            }
            last = Shadow.newInstanceOf(MediaProjection.class);
            return last;
        }
    }

    /** A projection: its callbacks, its virtual displays, and whether it was stopped. */
    @Implements(MediaProjection.class)
    public static class Projection {

        private final List<MediaProjection.Callback> callbacks = new ArrayList<>();
        private final List<VirtualDisplay> displays = new ArrayList<>();
        private boolean stopped;

        @Implementation
        protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
            callbacks.add(callback);
        }

        @Implementation
        protected void unregisterCallback(MediaProjection.Callback callback) {
            callbacks.remove(callback);
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            DisplayManager displays = (DisplayManager) ApplicationProvider.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            VirtualDisplay display = displays.createVirtualDisplay(name, width, height, dpi, surface, 0);
            this.displays.add(display);
            return display;
        }

        /** The callbacks still registered hear of the stop on the main thread, after the caller's work. */
        @Implementation
        protected void stop() {
            stopped = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                for (MediaProjection.Callback callback : new ArrayList<>(callbacks)) {
                    callback.onStop();
                }
            });
        }

        public boolean isStopped() {
            return stopped;
        }

        public List<VirtualDisplay> getVirtualDisplays() {
            return displays;
        }
    }
}
