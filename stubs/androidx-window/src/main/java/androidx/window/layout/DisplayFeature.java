/*
 * Stand-in for androidx.window's DisplayFeature (androidx.window:window is not served by any
 * registry this build reaches), written from the app's calls: a physical feature of the display,
 * such as a hinge or a fold, with its bounds in window coordinates.
 */
package androidx.window.layout;

import android.graphics.Rect;

public interface DisplayFeature {

    Rect getBounds();
}
