package org.webrtc.videoengine;

/**
 * Told when the remote screen's frames change size (the first frame included), before the
 * renderer makes its bitmap of the new size.
 */
public interface OnChangedScreenResolutionListener {

    void onChangedScreenResolution(int width, int height);
}
