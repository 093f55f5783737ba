/*
 * Stand-in for androidx.window's FoldingFeature (androidx.window:window is not served by any
 * registry this build reaches), written from the app's calls: a fold or hinge of the display that
 * may split the window into two areas.
 */
package androidx.window.layout;

public interface FoldingFeature extends DisplayFeature {

    /** True when the feature splits the window into two logical areas (a hinge, or a half-opened fold). */
    boolean isSeparating();
}
